// Stand-in for the consent library's ConsentForm: a dialog offering personalized and
// non-personalized ads. It reports the choice; storing it is the app's part.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    // Nothing to fetch, so it is ready at once
    public void load() {
        builder.listener.onConsentFormLoaded();
    }

    // The app shows it once it is loaded
    public void show() {
        new AlertDialog.Builder(builder.context)
                .setTitle("Ads")
                .setMessage("This app is kept free by ads. May they be chosen from your use of "
                        + "the app?\nPrivacy policy: " + builder.privacyUrl)
                .setCancelable(false)
                .setPositiveButton("Personalized ads",
                        (d, which) -> builder.listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, false))
                .setNegativeButton("Non-personalized ads",
                        (d, which) -> builder.listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false))
                .show();
        builder.listener.onConsentFormOpened();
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

        // The form always offers it
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        // The form always offers it
        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
