/*
 * Reuses the image gallery with FilterActivity's effect icons at 72 dp, but getItem answers with
 * an Effect from its own table instead of a drawable id. Each row gives the saturation, the
 * per-channel scales, a shared offset and a mirror flag, and the table is built once per adapter.
 */
package com.norlenia.photo.filter.adapter;

import android.content.Context;

import com.norlenia.photo.filter.FilterActivity;
import com.norlenia.photo.filter.effect.Effect;

/**
 * The Filter tool's gallery: one icon a position, in the order of FilterActivity's effect icons.
 * Position 0 ("none") has no effect, so getItem(k) is the effect of gallery position k + 1.
 */
public class FilterAdapter extends BokehFilterAdapter {
	// saturation, red, green, blue, offset, mirrored
	private final Effect[] effects = {
			new Effect(1.0f, 1.2f, 0.95f, 1.05f, 10, false), // rosy
			new Effect(1.1f, 1.1f, 1.0f, 1.15f, 20, false), // cute
			new Effect(0.7f, 1.05f, 1.0f, 0.95f, 15, false), // grace
			new Effect(0f, 1.1f, 0.9f, 0.65f, 10, false), // old: sepia
			new Effect(0.2f, 0.8f, 0.8f, 0.75f, 50, false), // paper
			new Effect(0.5f, 0.95f, 0.9f, 1.1f, 0, false), // elegant
			new Effect(1.0f, 0.85f, 1.0f, 1.25f, 0, false), // cool: bluer
			new Effect(1.3f, 0.95f, 1.15f, 0.95f, 10, false), // fresh
			new Effect(1.0f, 1.0f, 1.0f, 1.0f, 0, true), // mirror
			new Effect(1.4f, 1.3f, 1.3f, 1.3f, -30, false), // dazzing
			new Effect(1.2f, 1.1f, 1.05f, 0.85f, 15, false), // cutetexture
			new Effect(0.3f, 0.85f, 1.0f, 1.3f, 40, false), // frozen: cold and pale
			new Effect(0f, 1.0f, 1.0f, 1.0f, 0, false), // black_white: grey
			new Effect(2.0f, 1.5f, 1.5f, 1.5f, -60, false), // cartoon
			new Effect(0.9f, 1.1f, 1.05f, 1.05f, 25, false), // beauty
			new Effect(1.8f, 1.0f, 1.0f, 1.0f, 0, false), // colorful
			new Effect(1.0f, 1.0f, 1.0f, 1.0f, 60, false), // glow
			new Effect(1.0f, 0.75f, 0.7f, 0.9f, 0, false), // bokeh
			new Effect(0.9f, 1.2f, 1.0f, 0.85f, 20, false), // romantic
			new Effect(1.0f, -1.0f, -1.0f, -1.0f, 255, false), // funny: negative
	};

	public FilterAdapter(Context context) {
		// The icon array also fixes getCount, so the gallery shows one cell per icon.
		super(context, FilterActivity.effectIconsNormal, 72);
	}

	@Override
	public Object getItem(int position) {
		// No shift is made here, so the caller passes the gallery position minus one; for example,
		// gallery position 13 maps to effects[12], the grey black_white row.
		return effects[position];
	}
}
