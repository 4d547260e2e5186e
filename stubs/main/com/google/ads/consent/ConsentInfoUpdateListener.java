// Stand-in for the consent library's ConsentInfoUpdateListener.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    // onConsentInfoUpdated
    void a(ConsentStatus consentStatus);

    // onFailedToUpdateConsentInfo
    void a(String errorDescription);
}
