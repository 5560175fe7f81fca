/*
 * Keeps one interstitial ad in a static field. load replaces it with a new ad and starts its
 * request, and show displays it only once that ad has finished loading.
 */
package com.norlenia.photo.filter;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one Google Mobile Ads interstitial that FinalActivity shows when the user leaves it.
 */
public class AdManager {
	private static InterstitialAd interstitialAd;

	/** Starts loading a new interstitial in place of the last one. */
	public static void load(Context context) {
		interstitialAd = new InterstitialAd(context);
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public static boolean isLoaded() {
		// False before the first load, so show does nothing then.
		return interstitialAd != null && interstitialAd.isLoaded();
	}

	public static void show() {
		if (isLoaded()) {
			interstitialAd.show();
		}
	}
}
