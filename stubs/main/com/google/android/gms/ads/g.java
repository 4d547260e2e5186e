// Stand-in for the ads library's InterstitialAd: takes its unit, listener and requests, but no
// ad is ever served, so it never loads, shows or fires an event.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    public g(Context context) {
    }

    // setAdUnitId
    public void a(String adUnitId) {
    }

    // setAdListener
    public void a(a_2 listener) {
    }

    // loadAd
    public void a(AdRequest request) {
    }

    // isLoaded
    public boolean a() {
        return false;
    }

    // show
    public void b() {
    }
}
