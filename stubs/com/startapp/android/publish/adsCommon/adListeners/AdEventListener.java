/*
 * Stand-in for StartApp's AdEventListener, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
