/*
 * Builds one ColorMatrix up front from the saturation, channel scales and offset. apply then
 * copies that matrix and the mirror flag into a FilterRenderBuffer, whose render does the drawing.
 */
package com.norlenia.photo.filter.effect;

import android.graphics.ColorMatrix;

import com.norlenia.photo.filter.render.FilterRenderBuffer;

/**
 * One filter effect: a colour matrix, made of a saturation followed by a scale and an offset of
 * each channel, and for some effects a mirror of the photo.
 */
public class Effect {
	private final ColorMatrix colorMatrix = new ColorMatrix();
	private final boolean mirrored;

	/**
	 * saturation 0 makes the photo grey and 1 keeps it; red, green and blue scale each channel,
	 * and offset (0..255) is then added to all three.
	 */
	public Effect(float saturation, float red, float green, float blue, float offset,
			boolean mirrored) {
		colorMatrix.setSaturation(saturation);
		// postConcat runs this scale after the saturation step; for example, the funny row scales
		// each channel by -1 and then adds 255, so red 200 becomes 55.
		colorMatrix.postConcat(new ColorMatrix(new float[] {
				red, 0, 0, 0, offset,
				0, green, 0, 0, offset,
				0, 0, blue, 0, offset,
				0, 0, 0, 1, 0 }));
		this.mirrored = mirrored;
	}

	public FilterRenderBuffer apply(FilterRenderBuffer buffer) {
		buffer.colorMatrix = colorMatrix;
		buffer.mirrored = mirrored;
		return buffer;
	}
}
