/*
 * Stores a text view, a style and the photo, and apply sets the style and width limit on the view
 * in one call.
 */
package com.norlenia.photo.filter.stamp;

import android.graphics.Bitmap;
import android.widget.TextView;

/**
 * Gives the text over the photo its starting style: the Typeface style given (0, normal), and a
 * width no larger than the photo's, so that long text wraps on the photo.
 */
public class TextStyler {
	private final TextView textView;
	private final int style;
	private final Bitmap photo;

	public TextStyler(TextView textView, int style, Bitmap photo) {
		this.textView = textView;
		this.style = style;
		this.photo = photo;
	}

	public void apply() {
		// Keeps the current font family and changes only its style.
		textView.setTypeface(textView.getTypeface(), style);
		textView.setMaxWidth(photo.getWidth());
	}
}
