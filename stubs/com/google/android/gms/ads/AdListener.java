// Stand-in for the AdMob SDK (an ad service, not rebuilt): only the calls this app makes.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
