/*
 * Stand-in for Google sign-in; Google's accounts service is not here. The sign-in screen is an
 * Intent, and its result Intent carries the account the player chose under EXTRA_ACCOUNT (none
 * when they back out). The last signed-in account is kept in the app's preferences.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT = "authAccount";
    private static final String PREFERENCES = "google_sign_in";
    private static SharedPreferences sPreferences;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        sPreferences = preferences(context);
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences preferences = preferences(context);
        String email = preferences.getString("email", null);
        return email == null ? null : new GoogleSignInAccount(email, preferences.getLong("expires_at", 0));
    }

    public static boolean hasPermissions(GoogleSignInAccount account) {
        return account != null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (email == null) {
            return Tasks.forException(new Exception("Sign-in was cancelled"));
        }
        return Tasks.forResult(signIn(email));
    }

    /** Signs the account in for another hour; it becomes the last signed-in one. */
    static GoogleSignInAccount signIn(String email) {
        long expiresAt = SystemClock.elapsedRealtime() + GoogleSignInAccount.LIFETIME_MS;
        sPreferences.edit().putString("email", email).putLong("expires_at", expiresAt).commit();
        return new GoogleSignInAccount(email, expiresAt);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
