// Stand-in for the Google Mobile Ads request, which no reachable registry serves. It carries
// nothing and is never sent anywhere.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		/**
		 * Discards deviceId; real builder records it.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
