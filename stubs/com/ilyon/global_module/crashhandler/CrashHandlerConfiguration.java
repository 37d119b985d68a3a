/*
 * Replacement for the maker's crash handler settings: the context and the activity to bring back.
 */
package com.ilyon.global_module.crashhandler;

import android.app.Activity;
import android.content.Context;

public class CrashHandlerConfiguration {
    final Context context;
    final Class<? extends Activity> homeActivity;

    private CrashHandlerConfiguration(Context context, Class<? extends Activity> homeActivity) {
        this.context = context;
        this.homeActivity = homeActivity;
    }

    public static class Builder {
        private final Context mContext;
        private Class<? extends Activity> mHomeActivity;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setHomeActivity(Class<? extends Activity> homeActivity) {
            mHomeActivity = homeActivity;
            return this;
        }

        public CrashHandlerConfiguration build() {
            return new CrashHandlerConfiguration(mContext, mHomeActivity);
        }
    }
}
