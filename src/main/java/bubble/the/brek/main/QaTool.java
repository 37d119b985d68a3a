/*
 * Decides whether the current device may use QA cheats, keyed by the Android ID read through the
 * main activity. The ID is first checked against a fixed map; if absent, RemoteConfigManger is
 * asked, and the first remote answer is cached in a static byte that every later call returns even
 * if remote config changes. The singleton is reachable only through a WeakReference, so it may be
 * collected and rebuilt between calls, which is harmless because it keeps no state. showToastNotQa
 * shows a blocking alert on the UI thread for devices that fail the check.
 */
package bubble.the.brek.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import bubble.the.brek.R;

import com.ilyon.global_module.remoteconfig.RemoteConfigManger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class QaTool {
    private static WeakReference<QaTool> sInstance;
    /**
     * Three-state cache of the remote answer: 0 means not asked yet, 1 authorised, -1 not
     * authorised.
     */
    private static byte mIsQaDevice;
    /**
     * Fixed set of device IDs that count as QA devices; isQaDevice only tests the keys, and the
     * map is wrapped unmodifiable so it cannot change at runtime.
     */
    private static final Map<String, String> DEVICES = Collections.unmodifiableMap(new HashMap<String, String>() {
        {    //This open brace is basically an anonymous class inheriting from the map.
            put("0b13a95b3154e408", "Alex");
            put("0d48276fc9c23a46", "Sam");
            put("72fed27c4ecfbee7", "Alex");
        }
    });

    private static Activity getActivity() {
        return BubbleShooterOriginal._activity;
    }

    static Activity getCurrentActivity() {
        return getActivity();
    }

    private String getAndroidId() {
        // Returned when the activity is null, destroyed or finishing, or when the context or
        // resolver is null, so such calls fall through to the remote config check.
        String fAndroidId = "Unknown_android_id";
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            ;
        }
        else {
            Context context = getActivity().getApplicationContext();
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    fAndroidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
                }
            }
        }
        return fAndroidId;
    }

    public static QaTool getInstance() {
        // A new instance is made when the reference was never set or its target has been
        // collected.
        if (sInstance == null || sInstance.get() == null) {
            sInstance = new WeakReference<>(new QaTool());
        }
        return sInstance.get();
    }

    public static boolean isQaDevice() {
        String id = getInstance().getAndroidId();
        Log.i("ilyon_android_id", String.format(Locale.getDefault(),
                "C++ is asking JAVA if device with id [%s] is authorized for QA", id));
        if(DEVICES.containsKey(id)) {
            Log.i("ilyon_android_id", String.format(Locale.getDefault(),
            "Hardcoded devices ID's map contain a device with id [%s]", id));
            return true;
        }
        Log.i("ilyon_android_id", String.format(Locale.getDefault(),
                "Hardcoded devices ID's map does not contain a device with id [%s]", id));
        // Remote config is queried on every call, even after the cache is filled, though after the
        // first call its answer only reaches the log.
        boolean isQaDevice = RemoteConfigManger.getInstance().isQaDevice(id);
        // Only the first remote answer is kept: if the first call gets false the cache becomes -1,
        // and a later true from remote config still yields false.
        if (0 == mIsQaDevice) {
            Log.i("ilyon_android_id", String.format(Locale.getDefault(),
                    "Member [mIsQaDevice] has not been initialized and is [%b]. Firebase says that device ID [%s] is %s for QA",
                    isQaDevice, id, !isQaDevice ? "not authorized" : "authorized"));
            mIsQaDevice = (byte) (isQaDevice ? 1 : -1);
        }
        else {
            Log.i("ilyon_android_id", String.format(Locale.getDefault(),
                    "Member [mIsQaDevice] has been initialized and is [%b]. Firebase says that device ID [%s] is %s for QA",
                    isQaDevice, id, !isQaDevice ? "not authorized" : "authorized"));
        }
        // A match in the fixed map returns true before this point without touching the cache.
        return 1 == mIsQaDevice;
    }

    public static void showToastNotQa() {
        // The dialog is built inside runOnUiThread because window operations must happen on the
        // main thread; it cannot be dismissed by back or an outside tap, only by its single
        // button.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(getCurrentActivity())
                        .setTitle("Device not authorized for cheats")
                        .setMessage("This device is not authorized for cheats.\nAdd device id in Firebase to enable it")
                        .setNegativeButton("NO", null)
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    public void logDeviceId() {
        Log.i("ilyon_android_id", String.format(Locale.getDefault(),
                "Device id is [%s]", getAndroidId()));
     }
}
