/* Stand-in for the Google consent SDK (an ad service, not rebuilt here): the EEA test uses the default locale, the status is kept on this device. */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

/** The form: a plain dialog with the privacy policy address and two choices. */
public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
    }

    public void load() {
        listener.onConsentFormLoaded();
    }

    /**
     * A plain dialog that never calls onConsentFormOpened; the SDK shows a web form and does.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setMessage("Privacy policy: " + privacyUrl)
                .setPositiveButton("Personalized ads", (dialog, which) -> close(ConsentStatus.PERSONALIZED))
                .setNegativeButton("Non-personalized ads", (dialog, which) -> close(ConsentStatus.NON_PERSONALIZED))
                .show();
    }

    private void close(ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored: both buttons always appear, unlike the SDK, which offers only the requested
         * options.
         */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
