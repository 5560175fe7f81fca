/*
 * Opens the system content picker at launch and decodes the chosen image into the static
 * resultBitmap. It then starts FilterActivity, which reads that field. The activity finishes as
 * soon as the picker answers, whatever the answer.
 */
package com.norlenia.photo.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.InputStream;

/**
 * The launcher: asks for a photo, decodes it into resultBitmap and opens FilterActivity, which
 * fits it to the screen.
 */
public class ResizeActivity extends Activity {
	/**
	 * Request code that ties the picker's answer back to this activity.
	 */
	private static final int PICK_IMAGE = 1;
	/** The picked photo; null when it could not be decoded. */
	public static Bitmap resultBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded at the start, so that an interstitial can be ready when the user leaves FinalActivity.
		AdManager.load(this);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any other result, skips FilterActivity but still reaches finish
		// below, so the activity ends without opening the next screen.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			// Cleared first, so a failed decode leaves null rather than the previous photo.
			resultBitmap = null;
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// Mutable, as the bokeh-shape brush writes into the photo in place when it is
				// already as wide as the screen and FilterActivity keeps it unscaled.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inMutable = true;
				resultBitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Started even when decoding failed, leaving resultBitmap null for FilterActivity.
			startActivity(new Intent(this, FilterActivity.class));
		}
		finish();
	}
}
