/*
 * Application subclass that installs multidex before anything else runs, then in onCreate sets up
 * preferences, logging flags, crash handling, ANR watching and AppsFlyer in that order.
 * Preferences must be initialised first because both logging flags are read from the
 * "logging_enabled" key, defaulting to false. The crash handler is given BubbleShooterOriginal as
 * its home activity. AppsFlyer is initialised only when its singleton reports itself enabled.
 */
package bubble.the.brek.main;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import bubble.the.brek.analytics.AppsFlyerAnalytics;

import com.ilyon.global_module.ANRhandler.ANRhandler;
import com.ilyon.global_module.Logger;
import com.ilyon.global_module.crashhandler.CrashHandler;
import com.ilyon.global_module.crashhandler.CrashHandlerConfiguration;
import com.ilyon.global_module.utils.SharedPreferncesManager;

public class CarnivalApplication  extends MultiDexApplication {
    private static final String TAG = "CarnivalApplication";

    public CarnivalApplication() {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are loadable before onCreate runs
        // code that lives in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before the getBool reads below, which query this manager.
        SharedPreferncesManager.init(this);
        Logger.setJavaLogFlagEnable(SharedPreferncesManager.getBool("logging_enabled", false));
        CrashHandlerConfiguration configuration = new CrashHandlerConfiguration.Builder(this)
                .setHomeActivity(BubbleShooterOriginal.class).build();
        CrashHandler.getInstance().init(configuration);
        // The ANR watcher is created only while its static isActive flag is set.
        if (ANRhandler.isActive) {
            ANRhandler.create();
        }
        Logger.sLoggingEnabled = SharedPreferncesManager.getBool("logging_enabled" , false);
        // The shared AppsFlyer singleton is stored on this application object for other code to
        // reach.
        _AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();
        if (_AppsFlyerAnalytics.isEnabled()) {
            Logger.logmsg("ilyon_appsflyer", "Carnival app asking to init AppsFlyer SDK");
            _AppsFlyerAnalytics.initAppsFlyer(this);
        }
        else {
            Logger.logmsg("ilyon_appsflyer", "AppsFlyer is not enabled");
        }
    }

    /**
     * Identifies a tracker.
     */
    public enum TrackerName {
        APP_TRACKER,

        GLOBAL_TRACKER,

    }

    ///////////////// Apps Flyer ///////////////////
    public AppsFlyerAnalytics _AppsFlyerAnalytics;
    public static int GENERAL_TRACKER = 0;

}
