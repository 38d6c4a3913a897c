// Stand-in for the Google Mobile Ads banner view, which no reachable registry serves.
// It takes the banner's place in the layout, shows no ad and calls no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * No-op; the real view resumes ad refreshing.
	 */
	public void resume() {
	}

	public void pause() {
	}
}
