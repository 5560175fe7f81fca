/*
 * Stand-in for the AppLovin SDK, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

	/**
	 * Does nothing here; the real SDK starts its initialization.
	 */
	public static void initializeSdk(Context context) {
	}
}
