/*
 * Stand-in for the Facebook SDK; Facebook's servers are not here. Initialising it loads the saved
 * access token.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean sInitialized;

    public static void sdkInitialize(Context context) {
        AccessToken.load(context.getApplicationContext());
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
