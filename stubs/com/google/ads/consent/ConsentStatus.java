/* Stand-in for the Google consent SDK (an ad service, not rebuilt here): the EEA test uses the default locale, the status is kept on this device. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
