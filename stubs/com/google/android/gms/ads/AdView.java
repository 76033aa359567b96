/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no network; a load succeeds at once. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/** A banner: loading it shows it at once, which is logged with the request's extras. */
public class AdView extends View {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Ignored; the SDK sizes the banner by it.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onAdLoaded at once, never onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        Log.i("MobileAds", "banner shown: " + adUnitId + " " + request.networkExtras);
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
