/*
 * Stand-in for StartApp's Ad, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
