// Stand-in for the Google Mobile Ads entry point, which no reachable registry serves.
// initialize does nothing and calls no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String applicationId) {
	}
}
