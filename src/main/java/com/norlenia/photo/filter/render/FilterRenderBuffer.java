/*
 * Pairs a source bitmap with the settings of the effect to run on it. render draws the source into
 * a fresh ARGB_8888 bitmap of the same size through a colour-matrix filter, flipped horizontally
 * when mirrored is set. getBitmap hands back that result.
 */
package com.norlenia.photo.filter.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Holds the photo an effect works on and the effect's result. An effect sets colorMatrix and
 * mirrored; render() then computes the result from inputBitmap, which it leaves untouched.
 */
public class FilterRenderBuffer {
	public Bitmap inputBitmap;
	/** The result; the input itself until render() runs. */
	public Bitmap workBitmap;
	/**
	 * Starts as the identity, so rendering before any effect is applied gives an unchanged copy.
	 */
	public ColorMatrix colorMatrix = new ColorMatrix();
	public boolean mirrored;

	public FilterRenderBuffer(Bitmap inputBitmap) {
		this.inputBitmap = inputBitmap;
		this.workBitmap = inputBitmap;
	}

	public void render() {
		int width = inputBitmap.getWidth();
		int height = inputBitmap.getHeight();
		workBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(workBitmap);
		if (mirrored) {
			canvas.scale(-1, 1, width / 2f, height / 2f);
		}
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(inputBitmap, 0, 0, paint);
	}

	public Bitmap getBitmap() {
		return workBitmap;
	}
}
