package bubble.the.brek;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bubble.the.brek.main.BubbleShooterOriginal;

import com.ilyon.global_module.Logger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the manifest does and reads what it logged. Native callbacks are seen in the
 * log of NativeMethodsExecutorManager, which names each callback it runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    private static final String RUN_PREFIX = "executeCallback for [";

    protected ActivityController<BubbleShooterOriginal> controller;
    protected BubbleShooterOriginal activity;

    /** Starts the activity, gives it focus and reports the game loaded, as the C++ side does. */
    protected void startGame() {
        startActivity();
        controller.windowFocusChanged(true);
        BubbleShooterOriginal.onCocosLoadedFinished();
        settle();
    }

    protected void startActivity() {
        controller = Robolectric.buildActivity(BubbleShooterOriginal.class).setup();
        activity = controller.get();
        Logger.setJavaLogFlagEnable(true);
    }

    /** Runs what the main thread has due within the next second. */
    protected static void settle() {
        idleFor(1000);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The native callbacks that NativeMethodsExecutorManager has run, in order. */
    protected static List<String> nativeCallbacksRun() {
        List<String> names = new ArrayList<>();
        for (String message : logs("CallBackExecutorManager")) {
            if (message.startsWith(RUN_PREFIX)) {
                names.add(message.substring(RUN_PREFIX.length(), message.indexOf(']')));
            }
        }
        return names;
    }
}
