// Stand-in for the ad service's listener, not the real library: only the members this app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

}
