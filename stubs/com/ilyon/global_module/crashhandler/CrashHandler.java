/*
 * Replacement for the maker's crash handler: on an uncaught exception it starts the home activity
 * as a new task and ends the crashed process.
 */
package com.ilyon.global_module.crashhandler;

import android.content.Intent;
import android.os.Process;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler sInstance = new CrashHandler();
    private CrashHandlerConfiguration mConfiguration;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(CrashHandlerConfiguration configuration) {
        mConfiguration = configuration;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception, starting " + mConfiguration.homeActivity.getName(), throwable);
        Intent intent = new Intent(mConfiguration.context, mConfiguration.homeActivity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mConfiguration.context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
