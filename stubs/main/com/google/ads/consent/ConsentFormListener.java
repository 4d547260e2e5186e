// Stand-in for the consent library's ConsentFormListener.
package com.google.ads.consent;

public interface ConsentFormListener {
    // onConsentFormLoaded
    void a();

    // onConsentFormOpened
    void b();

    // onConsentFormClosed
    void a(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    // onConsentFormError
    void a(String reason);
}
