/* Stand-in for the Google consent SDK (an ad service, not rebuilt here): the EEA test uses the default locale, the status is kept on this device. */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormError(String errorDescription) {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormOpened() {
    }
}
