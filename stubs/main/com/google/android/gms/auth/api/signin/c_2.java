// Stand-in for the sign-in library's GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class c_2 {
    private final Activity activity;

    c_2(Activity activity) {
        this.activity = activity;
    }

    // getSignInIntent: the local account is always signed in, so this asks nothing and no
    // screen answers it.
    public Intent a() {
        return new Intent(activity.getPackageName() + ".SIGN_IN");
    }
}
