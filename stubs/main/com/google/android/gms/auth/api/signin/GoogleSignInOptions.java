// Stand-in for the sign-in library's GoogleSignInOptions: the one local account needs no scopes,
// so none are kept.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    // DEFAULT_SIGN_IN
    public static final GoogleSignInOptions f = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    // Builder
    public static class a_2 {
        public a_2(GoogleSignInOptions options) {
        }

        // requestScopes
        public a_2 a(String scope) {
            return this;
        }

        // build
        public GoogleSignInOptions c() {
            return new GoogleSignInOptions();
        }
    }
}
