// Stand-in for Google Play Services' InterstitialAd: ad services are not rebuilt here. No ad is
// ever loaded, so isLoaded stays false and show does nothing but log.
package com.google.android.gms.ads;

import android.util.Log;

public class InterstitialAd {

    public void loadAd(AdRequest request) {
        Log.i("Ads", "InterstitialAd loadAd, test devices " + request.getTestDevices());
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i("Ads", "InterstitialAd show");
    }
}
