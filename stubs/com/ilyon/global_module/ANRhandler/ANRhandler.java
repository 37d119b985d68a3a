/*
 * Replacement for the maker's ANR handler: a watchdog thread that logs when the main thread has
 * not answered for five seconds.
 */
package com.ilyon.global_module.ANRhandler;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class ANRhandler {
    private static final long TIMEOUT_MS = 5000;
    public static boolean isActive = false;

    public static void create() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread watchdog = new Thread(() -> {
            while (true) {
                final AtomicBoolean answered = new AtomicBoolean(false);
                mainHandler.post(() -> answered.set(true));
                try {
                    Thread.sleep(TIMEOUT_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (!answered.get()) {
                    Log.w("ANRhandler", "The main thread has not answered for " + TIMEOUT_MS + " ms");
                }
            }
        }, "ANRhandler");
        watchdog.setDaemon(true);
        watchdog.start();
    }
}
