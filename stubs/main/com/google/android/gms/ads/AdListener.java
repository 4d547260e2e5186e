// Stand-in for the ads library's AdListener. No ad ever loads here, so no event fires.
package com.google.android.gms.ads;

public abstract class AdListener {
    // The app leaves every event but onAdClosed empty.
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
