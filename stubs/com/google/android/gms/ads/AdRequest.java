/*
 * Stand-in for Google Mobile Ads' AdRequest, not the real SDK: it answers as an ad network does that has no ad to give.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
