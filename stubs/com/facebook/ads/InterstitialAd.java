/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no network; a load succeeds at once. */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/** An interstitial: loaded at once; showing it is logged. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always false; the SDK reports expiry here.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public void destroy() {
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Only logs; onInterstitialDisplayed and onInterstitialDismissed never fire, unlike the SDK.
     */
    public void show() {
        Log.i("FacebookAds", "interstitial shown: " + placementId);
    }
}
