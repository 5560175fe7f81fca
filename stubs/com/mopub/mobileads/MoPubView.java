/*
 * Stand-in for MoPub's banner view, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stays empty: no banner ever loads. */
public class MoPubView extends FrameLayout {

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Fetches nothing, unlike MoPub's view, which requests a banner.
	 */
	public void loadAd() {
	}

	public void destroy() {
	}
}
