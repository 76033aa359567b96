/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): no network; a load succeeds at once. */
package com.facebook.ads;

/** Banner heights: c is 50 dp, d is 90 dp. */
public enum AdSize {
    c, d
}
