/*
 * Replacement for the maker's global module logger: writes to android.util.Log while logging is on.
 */
package com.ilyon.global_module;

import android.util.Log;

import java.util.Locale;

public class Logger {
    public static boolean sLoggingEnabled = false;

    public static void setJavaLogFlagEnable(boolean enable) {
        sLoggingEnabled = enable;
    }

    /**
     * The message is used as a format only when arguments are given.
     */
    public static void logmsg(String tag, String format, Object... args) {
        if (sLoggingEnabled) {
            Log.i(tag, args.length == 0 ? format : String.format(Locale.US, format, args));
        }
    }
}
