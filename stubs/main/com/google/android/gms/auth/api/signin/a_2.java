// Stand-in for the sign-in library's GoogleSignIn: one local account is always signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    // getLastSignedInAccount
    public static GoogleSignInAccount a(Context context) {
        return new GoogleSignInAccount();
    }

    // getClient
    public static c_2 a(Activity activity, GoogleSignInOptions options) {
        return new c_2(activity);
    }
}
