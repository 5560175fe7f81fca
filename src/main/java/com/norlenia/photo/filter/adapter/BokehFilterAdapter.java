/*
 * Serves a fixed array of drawable ids to a Gallery. The position indexes the array, getItem
 * returns the boxed id, and each cell is a square ImageView scaled to fit. The protected
 * constructor lets subclasses supply their own ids and cell size, while the public one uses four
 * overlays at 60 dp.
 */
package com.norlenia.photo.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norlenia.photo.filter.R;

/**
 * The Bokeh-filter tool's gallery: the bokeh overlay images, each shown as it is. getItem gives
 * the drawable id of the position. The other galleries show their images the same way.
 */
public class BokehFilterAdapter extends BaseAdapter {
	private final Context context;
	private final int[] images;
	private final int cellSize;

	public BokehFilterAdapter(Context context) {
		this(context, new int[] { R.drawable.bokeh_overlay_1, R.drawable.bokeh_overlay_2,
				R.drawable.bokeh_overlay_3, R.drawable.bokeh_overlay_4 }, 60);
	}

	/** cellSize is the width and height of each cell in dp. */
	protected BokehFilterAdapter(Context context, int[] images, int cellSize) {
		this.context = context;
		this.images = images;
		// Converted from dp to pixels once; for example, 60 dp at density 2.0 gives 120 px, with
		// any fraction truncated toward zero.
		this.cellSize = (int) (cellSize * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Boxed as an Integer, which is the type click listeners cast the item back to.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(images[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new Gallery.LayoutParams(cellSize, cellSize));
		return imageView;
	}
}
