/*
 * Stand-in for StartApp's NativeAdDetails, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

public interface NativeAdDetails {
	void sendImpression(Context context);

	String getPackacgeName();

	String getImageUrl();

	void sendClick(Context context);
}
