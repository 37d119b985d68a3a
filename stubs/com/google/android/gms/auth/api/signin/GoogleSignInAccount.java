/*
 * Stand-in for a Google sign-in account: the player's e-mail, valid for an hour after sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.os.SystemClock;

public class GoogleSignInAccount {
    static final long LIFETIME_MS = 60 * 60 * 1000;
    private final String mEmail;
    private final long mExpiresAt;

    GoogleSignInAccount(String email, long expiresAt) {
        mEmail = email;
        mExpiresAt = expiresAt;
    }

    public String getEmail() {
        return mEmail;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() >= mExpiresAt;
    }
}
