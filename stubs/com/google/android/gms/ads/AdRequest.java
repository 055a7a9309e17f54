// Stand-in for the AdMob SDK (an ad service, not rebuilt): only the calls this app makes.
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	final String mTestDevice;

	private AdRequest(String testDevice) {
		mTestDevice = testDevice;
	}

	public static class Builder {
		private String mTestDevice;

		public Builder addTestDevice(String deviceId) {
			mTestDevice = deviceId;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(mTestDevice);
		}
	}
}
