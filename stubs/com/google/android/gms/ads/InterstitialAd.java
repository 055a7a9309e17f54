// Stand-in for the AdMob SDK (an ad service, not rebuilt): only the calls this app makes.
// It serves no ad: every request is logged (tag "Ads") and answered with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String mAdUnitId;
	private AdListener mAdListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "interstitial requested: " + mAdUnitId + " (test device " + request.mTestDevice + "): no ad");
		if (mAdListener != null) {
			mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public void show() {
		Log.i("Ads", "no interstitial to show");
	}
}
