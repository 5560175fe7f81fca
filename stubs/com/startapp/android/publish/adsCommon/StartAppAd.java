/*
 * Stand-in for StartApp's interstitial, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Never ready, so it is never shown. */
public class StartAppAd extends Ad {

	public StartAppAd(Context context) {
	}

	/**
	 * Always false here; StartApp's turns true once loadAd has fetched an ad.
	 */
	public boolean isReady() {
		return false;
	}

	public void loadAd() {
	}

	public void showAd() {
	}
}
