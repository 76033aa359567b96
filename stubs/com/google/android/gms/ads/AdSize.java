/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no network; a load succeeds at once. */
package com.google.android.gms.ads;

public enum AdSize {
    /**
     * Only SMART_BANNER exists; the SDK's AdSize also has BANNER.
     */
    SMART_BANNER
}
