/*
 * Stand-in for StartApp's native ads, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/** Every request fails: there is no native ad to give. */
public class StartAppNativeAd extends Ad {

	public StartAppNativeAd(Context context) {
	}

	public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
		// Reports failure at once, on the caller's thread, whereas StartApp loads in the
		// background and calls onReceiveAd when an ad arrives.
		listener.onFailedToReceiveAd(this);
	}

	public ArrayList<NativeAdDetails> getNativeAds() {
		return new ArrayList<NativeAdDetails>();
	}
}
