/*
 * Replacement for the maker's preferences helper: the app's default SharedPreferences.
 */
package com.ilyon.global_module.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferncesManager {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean isInitialised() {
        return sPreferences != null;
    }

    public static SharedPreferences getInstance() {
        return sPreferences;
    }

    public static boolean getBool(String key, boolean defaultValue) {
        return sPreferences.getBoolean(key, defaultValue);
    }
}
