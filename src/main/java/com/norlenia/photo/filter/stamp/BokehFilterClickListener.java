/*
 * Turns a gallery tap into a new overlay view. It decodes the tapped drawable, stretches it to
 * FilterActivity's image size and places a SandboxView at the photo's top-left corner. The
 * activity's shared imageRelative, bokehStack and currentBokehView are updated together, and reset
 * walks the same stack to freeze every overlay.
 */
package com.norlenia.photo.filter.stamp;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlenia.photo.filter.FilterActivity;
import com.norlenia.photo.filter.gestures.SandboxView;

/**
 * Puts the bokeh overlay picked in the gallery over the photo, as a SandboxView the size of the
 * photo that the user moves, scales and rotates. Each overlay is added to imageRelative and
 * pushed on bokehStack together, so that FilterActivity.undoBokeh removes the newest.
 */
public class BokehFilterClickListener implements AdapterView.OnItemClickListener {
	private final FilterActivity activity;
	private final Resources resources;
	private final ImageView photo;

	public BokehFilterClickListener(FilterActivity activity, Resources resources,
			ImageView photo) {
		this.activity = activity;
		this.resources = resources;
		this.photo = photo;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the gallery's adapter as a boxed drawable id, so the gallery needs
		// an adapter whose getItem returns an Integer.
		Bitmap overlay = BitmapFactory.decodeResource(resources,
				(Integer) parent.getItemAtPosition(position));
		// Stretched to exactly the image size, without keeping the aspect ratio, so the overlay's
		// whole area lines up with the photo.
		overlay = Bitmap.createScaledBitmap(overlay, FilterActivity.imageWidth,
				FilterActivity.imageHeight, true);
		SandboxView sandboxView = new SandboxView(activity, overlay);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				FilterActivity.imageWidth, FilterActivity.imageHeight);
		params.addRule(RelativeLayout.ALIGN_LEFT, photo.getId());
		params.addRule(RelativeLayout.ALIGN_TOP, photo.getId());
		activity.imageRelative.addView(sandboxView, params);
		activity.bokehStack.push(sandboxView);
		activity.currentBokehView = sandboxView;
	}

	/** Ends gesture editing of every overlay, so that touches reach the photo beneath. */
	public void reset() {
		for (SandboxView sandboxView : activity.bokehStack) {
			sandboxView.setEnabled(false);
		}
	}
}
