/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no network; a load succeeds at once. */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad loaded. */
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
