// Stand-in for the Google Mobile Ads AdListener, which is not rebuilt here: the stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
