// Stand-in for Google Play Services' banner AdView: ad services are not rebuilt here. It is a
// plain empty View that the editor's layout holds; loadAd only logs the request it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "AdView loadAd, test devices " + request.getTestDevices());
    }
}
