/*
 * Stand-in for StartApp's NativeAdPreferences, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {

	/**
	 * Both setters drop their value; the real ones store it for the request.
	 */
	public NativeAdPreferences setAdsNumber(int adsNumber) {
		return this;
	}

	public NativeAdPreferences setPrimaryImageSize(int size) {
		return this;
	}
}
