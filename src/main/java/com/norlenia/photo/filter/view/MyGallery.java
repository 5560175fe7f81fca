/*
 * Adds nothing to Gallery; the two-argument constructor lets a layout file inflate it.
 */
package com.norlenia.photo.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The Gallery of the two bokeh tools, as the layout names it.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
