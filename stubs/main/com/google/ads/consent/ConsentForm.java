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

    // load: nothing to fetch, so it is ready at once
    public void a() {
        builder.listener.a();
    }

    // show; the app shows it once it is loaded
    public void b() {
        new AlertDialog.Builder(builder.context)
                .setTitle("Ads")
                .setMessage("This app is kept free by ads. May they be chosen from your use of "
                        + "the app?\nPrivacy policy: " + builder.privacyUrl)
                .setCancelable(false)
                .setPositiveButton("Personalized ads",
                        (d, which) -> builder.listener.a(ConsentStatus.PERSONALIZED, false))
                .setNegativeButton("Non-personalized ads",
                        (d, which) -> builder.listener.a(ConsentStatus.NON_PERSONALIZED, false))
                .show();
        builder.listener.b();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        // withListener
        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        // withPersonalizedAdsOption: the form always offers it
        public Builder a() {
            return this;
        }

        // withNonPersonalizedAdsOption: the form always offers it
        public Builder b() {
            return this;
        }

        // build
        public ConsentForm c() {
            return new ConsentForm(this);
        }
    }
}
