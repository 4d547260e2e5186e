// Stand-in for the sign-in library's GoogleSignInAccount: the one local account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
