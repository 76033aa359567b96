/* Stand-in for the Google consent SDK (an ad service, not rebuilt here): the EEA test uses the default locale, the status is kept on this device. */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** The form loaded. */
    public void a() {
    }

    public void onConsentFormError(String errorDescription) {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    /** The form opened. */
    public void b() {
    }
}
