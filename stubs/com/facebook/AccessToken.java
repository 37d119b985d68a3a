/*
 * Stand-in for Facebook's access token: the current one is kept in the app's preferences.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static SharedPreferences sPreferences;
    private static AccessToken sCurrent;
    private final String mToken;
    private final Set<String> mPermissions;

    /**
     * This stub takes only the token and the permissions; Facebook's public constructor also needs
     * the application id, the user id and further fields.
     */
    public AccessToken(String token, Collection<String> permissions) {
        mToken = token;
        mPermissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    static void load(Context context) {
        sPreferences = context.getSharedPreferences("facebook_access_token", Context.MODE_PRIVATE);
        String token = sPreferences.getString("token", null);
        sCurrent = token == null ? null : new AccessToken(token, sPreferences.getStringSet("permissions", Collections.<String>emptySet()));
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
        if (token == null) {
            sPreferences.edit().clear().commit();
        } else {
            sPreferences.edit().putString("token", token.mToken).putStringSet("permissions", token.mPermissions).commit();
        }
    }

    public String getToken() {
        return mToken;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }
}
