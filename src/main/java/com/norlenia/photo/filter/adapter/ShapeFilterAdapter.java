/*
 * Feeds the shared image gallery 25 shape thumbnails at 48 dp. The gallery position alone
 * identifies the shape set, so this order stays in step with stampAt's cases. getItem still
 * returns the thumbnail's drawable id from the parent.
 */
package com.norlenia.photo.filter.adapter;

import android.content.Context;

import com.norlenia.photo.filter.R;

/**
 * The Bokeh-shape tool's gallery: the 25 shape sets in the order of StampTouchListener.stampAt's
 * cases, each shown by its set's first image.
 */
public class ShapeFilterAdapter extends BokehFilterAdapter {

	public ShapeFilterAdapter(Context context) {
		// Adding, removing or reordering an entry shifts every later position, which changes which
		// shape a tap stamps unless the stamping cases move with it.
		super(context, new int[] { R.drawable.new_filter_heart_type2_1,
				R.drawable.new_filter_star_type1_1, R.drawable.new_filter_heart_type1_1,
				R.drawable.new_filter_circle_type1_1, R.drawable.new_filter_pentagon_1,
				R.drawable.new_filter_heart_type3_1, R.drawable.new_filter_circle_type2_1,
				R.drawable.new_filter_flower_type7_1, R.drawable.new_filter_star_type3_1,
				R.drawable.new_filter_circle_type3_1, R.drawable.new_filter_butterfly_1,
				R.drawable.new_filter_flower_type1_1, R.drawable.new_filter_star_type2_1,
				R.drawable.new_filter_flower_type2_1, R.drawable.new_filter_pentagon_1,
				R.drawable.new_filter_flower_type3_1, R.drawable.new_filter_chilli_1,
				R.drawable.new_filter_flower_type4_1, R.drawable.new_filter_polygon_type1_1,
				R.drawable.new_filter_flower_type5_1, R.drawable.new_filter_footprint_1,
				R.drawable.new_filter_polygon_type2_1, R.drawable.new_filter_flower_type6_1,
				R.drawable.new_filter_star_type4_1, R.drawable.new_filter_umbrella_1 }, 48);
	}
}
