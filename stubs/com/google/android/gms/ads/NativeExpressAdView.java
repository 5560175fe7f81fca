/*
 * Stand-in for Google Mobile Ads' NativeExpressAdView, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stays empty: no native ad ever loads. */
public class NativeExpressAdView extends FrameLayout {

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores the request; the real view fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
