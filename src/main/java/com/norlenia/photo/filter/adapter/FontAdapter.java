/*
 * Lists a fixed set of font files from the app's assets, one TextView row each. Each row shows its
 * file name without the extension, written in that font. getItem returns the file name, so a
 * listener can load the same asset again.
 */
package com.norlenia.photo.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font dialog's rows: the fonts of FilterActivity.showFontDialog in the same order, since a
 * row's position picks the font. Each row names its font, written in it.
 */
public class FontAdapter extends BaseAdapter {
	private static final String[] fonts = { "babybloc.ttf", "batmfa.ttf",
			"brannbollfet.ttf", "calphi.ttf", "caviardreams.ttf",
			"cheri.ttf", "chinrg.ttf", "floralie.ttf", "gisele.ttf",
			"goodfoot.ttf", "halohandletter.ttf", "hand_writing_mutlu.ttf",
			"handsean.ttf", "ihatcs.ttf", "jester.ttf",
			"josheoriginal.ttf", "korean_calligraphy.ttf",
			"myluckypenny.ttf", "otttrial.ttf", "simplelife.ttf",
			"tabitha.ttf", "wildflowers_and_wings.ttf" };
	private final Context context;

	public FontAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return fonts.length;
	}

	@Override
	public Object getItem(int position) {
		return fonts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list passes one, since every property is set again below.
		TextView row = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		row.setText(fonts[position].replace(".ttf", ""));
		// Reads the asset again on every bind, once for each row drawn.
		row.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
		row.setTextColor(Color.WHITE);
		row.setTextSize(24);
		// Padding is in raw pixels and the text size is in sp.
		row.setPadding(24, 16, 24, 16);
		return row;
	}
}
