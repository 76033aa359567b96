/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no network; a load succeeds at once. */
package com.facebook.ads;

public enum AdSize {
    /**
     * Only two banner heights; the Audience Network AdSize also offers RECTANGLE_HEIGHT_250.
     */
    BANNER_HEIGHT_50, BANNER_HEIGHT_90
}
