/*
 * Stand-in for Google sign-in's options: the stand-in signs in for games only.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public GoogleSignInOptions build() {
            return DEFAULT_GAMES_SIGN_IN;
        }
    }
}
