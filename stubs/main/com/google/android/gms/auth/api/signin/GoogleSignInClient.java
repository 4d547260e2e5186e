// Stand-in for the sign-in library's GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    // The local account is always signed in, so this asks nothing and no
    // screen answers it.
    public Intent getSignInIntent() {
        return new Intent(activity.getPackageName() + ".SIGN_IN");
    }
}
