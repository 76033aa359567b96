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

    /** Loads the ad. */
    public void a() {
        loaded = true;
        if (listener != null) {
            listener.a(this);
        }
    }

    public void a(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Whether the loaded ad went stale. */
    public boolean b() {
        return false;
    }

    /** Destroys the ad. */
    public void c() {
        loaded = false;
    }

    /** Whether the ad is loaded. */
    public boolean d() {
        return loaded;
    }

    /** Shows the ad. */
    public void e() {
        Log.i("FacebookAds", "interstitial shown: " + placementId);
    }
}
