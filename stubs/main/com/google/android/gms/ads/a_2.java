// Stand-in for the ads library's AdListener. No ad ever loads here, so no event fires.
package com.google.android.gms.ads;

public abstract class a_2 {
    // a(), a(int), b() and c(): the other ad events, which the app leaves empty
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    // onAdClosed
    public void d() {
    }
}
