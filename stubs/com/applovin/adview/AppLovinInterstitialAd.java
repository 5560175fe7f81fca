/*
 * Stand-in for AppLovin's interstitial, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {

	/**
	 * Always false here, whereas AppLovin returns true once an interstitial has loaded.
	 */
	public static boolean isAdReadyToDisplay(Context context) {
		return false;
	}

	public static void show(Context context) {
	}
}
