/*
 * Listens to a colour dialog for one TextView: OK sets the text colour and redraws the view, and
 * cancel does nothing.
 */
package com.norlenia.photo.filter.stamp;

import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The text colour dialog's listener: OK puts the picked colour on the text, cancel leaves it.
 */
public class ColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
	private final TextView textView;

	/**
	 * color is the one the dialog opens on; the text keeps its own colour until OK.
	 */
	public ColorPickListener(TextView textView, int color) {
		this.textView = textView;
	}

	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		// Uses the colour the dialog reports, not the one given to the constructor.
		textView.setTextColor(color);
		textView.invalidate();
	}

	@Override
	public void onCancel(AmbilWarnaDialog dialog) {
	}
}
