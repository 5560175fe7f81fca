/*
 * Stand-in for Google Mobile Ads' InterstitialAd, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads, so it is never shown. */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Always false here; the real one turns true after loadAd receives an ad.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
