/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no network; a load succeeds at once. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** An interstitial: loaded at once; showing it is logged with the request's extras. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Only logs; onAdOpened and onAdClosed never fire, unlike the SDK.
     */
    public void show() {
        Log.i("MobileAds", "interstitial shown: " + adUnitId + " " + request.networkExtras);
    }
}
