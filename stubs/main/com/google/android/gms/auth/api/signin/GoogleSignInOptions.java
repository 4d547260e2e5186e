// Stand-in for the sign-in library's GoogleSignInOptions: the scopes asked for.
package com.google.android.gms.auth.api.signin;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInOptions {
    // DEFAULT_SIGN_IN
    public static final GoogleSignInOptions f = new GoogleSignInOptions(new HashSet<>());

    final Set<String> scopes;

    private GoogleSignInOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    public static class a_2 {
        private final Set<String> scopes;

        public a_2(GoogleSignInOptions options) {
            scopes = new HashSet<>(options.scopes);
        }

        // requestScopes
        public a_2 a(String scope) {
            scopes.add(scope);
            return this;
        }

        // build
        public GoogleSignInOptions c() {
            return new GoogleSignInOptions(new HashSet<>(scopes));
        }
    }
}
