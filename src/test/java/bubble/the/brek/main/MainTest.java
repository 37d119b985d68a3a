/*
 * Checks the helpers the game's native side reads from the main package, each against a started
 * game. QA-device detection is tested by Android id, first through the built-in list and then
 * through the remote list. Other tests cover the not-authorized dialog, the values
 * BridgeInterfaceMethods hands back from the running activity, and the default crash handler that
 * relaunches the activity.
 */
package bubble.the.brek.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

import bubble.the.brek.GameTestCase;
import bubble.the.brek.R;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ilyon.global_module.remoteconfig.RemoteConfigManger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainTest extends GameTestCase {
    @Before
    public void start() {
        startGame();
    }

    @Test
    public void qaDeviceByTheBuiltInListThenByTheFirstRemoteAnswer() {
        ContentResolver resolver = activity.getContentResolver();
        // An id from the built-in list makes the device a QA device.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "0d48276fc9c23a46");
        assertTrue(QaTool.isQaDevice());

        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "1234");
        assertFalse(QaTool.isQaDevice());
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(RemoteConfigManger.QA_DEVICES_KEY, "5678, 1234").commit();
        assertTrue(RemoteConfigManger.getInstance().isQaDevice("1234"));
        // RemoteConfigManger now matches the id, yet QaTool still answers false. The test expects
        // QaTool to go by the first remote answer it got.
        assertFalse(QaTool.isQaDevice());

        QaTool.getInstance().logDeviceId();
        // The current Android id is logged in brackets under the "ilyon_android_id" tag.
        assertTrue(logs("ilyon_android_id").contains("Device id is [1234]"));
    }

    @Test
    public void notQaDialogShowsWithTheLauncherIcon() {
        QaTool.showToastNotQa();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Device not authorized for cheats", shadowOf(dialog).getTitle());
        // The dialog uses the launcher icon and a fixed title.
        assertEquals(R.drawable.ic_launcher, shadowOf(dialog).getIconId());
    }

    @Test
    public void bridgeAnswersFromTheRunningApp() {
        BridgeInterfaceMethods bridge = new BridgeInterfaceMethods();

        // Every getter must return the very objects the running app holds, so assertSame is used
        // rather than assertEquals.
        assertSame(PreferenceManager.getDefaultSharedPreferences(activity), bridge.getSharedPreferncesInstance());
        assertSame(activity, bridge.getContext());
        assertSame(activity, bridge.getActivity());
        assertSame(activity.mActivityContentView, bridge.getActivityContentView());
        assertTrue(bridge.isCocosLoaded());
        assertSame(FirebaseAnalytics.getInstance(activity.getApplicationContext()), bridge.getFireBaseAnalyticsInstance());
        assertEquals(R.drawable.bg, shadowOf(bridge.getBgDrawable()).getCreatedFromResId());
        // hasVideoAd answers false in this build.
        assertFalse(bridge.hasVideoAd());
        bridge.getRequestPermissionLauncher().launch(Manifest.permission.CAMERA);
        // The launcher hands the permission to requestPermissions as a one-element array.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void crashHandlerBringsTheActivityBack() {
        // Calls the installed default handler directly, as an uncaught exception would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));

        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BubbleShooterOriginal.class.getName(), restart.getComponent().getClassName());
        // The restart is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
