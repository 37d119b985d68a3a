/*
 * Tests the queue of callbacks to the native game, the rate-us flow and the native sound bridge
 * under Robolectric. The queue is expected to hold callbacks until the game reports it has loaded
 * and the window has focus, and then run them in the order they were queued. The SlowReviewManager
 * shadow delays the review answer to reach the rate-us timeout. RecordingSoundPool numbers loaded
 * sounds and records each play, pause, resume and stop with its stream id, so the effect test can
 * predict and compare the exact sequence.
 */
package bubble.the.brek.tools;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import bubble.the.brek.GameTestCase;
import bubble.the.brek.main.BridgeInterfaceMethods;
import bubble.the.brek.main.BubbleShooterOriginal;
import bubble.the.brek.outsource.Facebook;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSoundPool;

public class ToolsTest extends GameTestCase {
    /** The device's sound pool: numbers sounds in load order and records what is done with them. */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        /**
         * Static, so the test reads it through the class; it outlives each test and must be
         * cleared before use.
         */
        static final List<String> calls = new ArrayList<>();
        /**
         * A per-pool counter, so the first sound loaded gets id 1; the effect test relies on this
         * to derive ids from the asset listing.
         */
        private int loaded;

        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            return ++loaded;
        }

        @Implementation
        protected int play(int soundId, float left, float right, int priority, int loop, float rate) {
            calls.add("play " + soundId + " loop " + loop);
            // Stream id is 10 plus the sound id, so sound 3 plays on stream 13; the test computes
            // the stream the same way.
            return 10 + soundId;
        }

        @Implementation
        protected void pause(int streamId) {
            calls.add("pause " + streamId);
        }

        @Implementation
        protected void resume(int streamId) {
            calls.add("resume " + streamId);
        }

        @Implementation
        protected void stop(int streamId) {
            calls.add("stop " + streamId);
        }
    }

    /** The Play Store, answering a review request only after three seconds. */
    @Implements(ReviewManager.class)
    public static class SlowReviewManager {
        @Implementation
        protected Task<ReviewInfo> requestReviewFlow() {
            TaskCompletionSource<ReviewInfo> answer = new TaskCompletionSource<>();
            // The answer only arrives once the test advances the main looper's clock by 3000 ms,
            // as idleFor(5000) does.
            new Handler(Looper.getMainLooper()).postDelayed(() -> answer.setResult(null), 3000);
            return answer.getTask();
        }
    }

    @Test
    public void callbacksWaitForTheLoadedGameAndFocusThenRunInOrder() throws Exception {
        // The loaded flag is static and may still be set by an earlier test, so it is cleared
        // before the activity starts.
        BubbleShooterOriginal.mOnCocosLoadedFinished.set(false);
        startActivity();
        controller.windowFocusChanged(true);
        NativeMethodsExecutorManager.addToQueue(RateUsController.class.getName(), "callBackNativeRateUsFinished", null, null);
        settle();
        // Focus alone is not enough: the callback stays queued until the game reports it has
        // loaded.
        assertEquals(emptyList(), nativeCallbacksRun());
        BubbleShooterOriginal.onCocosLoadedFinished();
        settle();
        assertEquals(singletonList("callBackNativeRateUsFinished"), nativeCallbacksRun());

        // With focus lost, both the direct queue call and the BridgeInterfaceMethods route are
        // held; the count stays at the one callback run earlier.
        controller.windowFocusChanged(false);
        NativeMethodsExecutorManager.addToQueue(Facebook.class.getName(), "callBackFBLoginSuccess", null, null);
        new BridgeInterfaceMethods().addToNativeMethodsQueue(Facebook.class.getName(), "callBackFBLoginFail", null, null);
        settle();
        assertEquals(1, nativeCallbacksRun().size());
        // Popping all collected callbacks from another thread must return within a second while
        // focus is lost. The daemon flag keeps a stuck thread from holding the JVM open.
        Thread drain = new Thread(NativeMethodsExecutorManager::popAllCollectedCallbacks);
        drain.setDaemon(true);
        drain.start();
        drain.join(1000);
        assertFalse(drain.isAlive());
        controller.windowFocusChanged(true);
        settle();
        // The list is cumulative and shows all three callbacks in the order they were queued.
        assertEquals(asList("callBackNativeRateUsFinished", "callBackFBLoginSuccess", "callBackFBLoginFail"), nativeCallbacksRun());
    }

    @Test
    public void rateUsRunsTheReviewFlowAndCallsBackOnceAndOpensTheStorePage() {
        startGame();
        // The first init, with true, is expected to report the Classic callback. The second, after
        // 3000 ms of looper time, reports the plain one; each appears once.
        RateUsController.nativeRateUsInit(true);
        settle();
        RateUsController.nativeRateUsInit(false);
        idleFor(3000);
        assertEquals(asList("callBackNativeRateUsFinishedFromClassic", "callBackNativeRateUsFinished"), nativeCallbacksRun());

        RateUsController.rateUsClicked();
        IntentForResult storePage = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.parse("market://details?id=bubble.the.brek"), storePage.intent.getData());
        // Clicking rate-us opens the app's store page for a result, with request code 100.
        assertEquals(100, storePage.requestCode);
    }

    @Test
    @Config(shadows = SlowReviewManager.class, instrumentedPackages = "com.google.android.play.core.review")
    public void aReviewAnsweredAfterTheTimeoutCallsBackOnceAndLaunchesNoFlow() {
        startGame();
        RateUsController.nativeRateUsInit(false);
        // The review answer arrives at 3000 ms, after the timeout, so only the timeout's callback
        // is expected and no review flow is logged.
        idleFor(5000);
        assertEquals(singletonList("callBackNativeRateUsFinished"), nativeCallbacksRun());
        assertEquals(emptyList(), logs("ReviewManager"));
    }

    @Test
    @Config(shadows = RecordingSoundPool.class)
    public void effectsLoadAndPlayByNameAndLoopsAreStoppedPausedAndResumed() throws Exception {
        RecordingSoundPool.calls.clear();
        startGame();
        // Sounds finish loading asynchronously, so the test sleeps and runs the main looper until
        // the finish log line appears.
        while (!logs("sounds").contains("Loading sounds finished")) {
            Thread.sleep(10);
            settle();
        }
        List<String> files = asList(activity.getAssets().list("sounds_ogg"));
        // The ids are the listing index plus one, matching the shadow's counter if sounds load in
        // listing order; if loop.ogg is listed third, its id is 3 and its stream 13.
        int loop = files.indexOf("loop.ogg") + 1;
        int pop = files.indexOf("pop.ogg") + 1;

        NativeSound.playSoundEffect("sounds_ogg/pop.ogg", false);
        NativeSound.playSoundEffect("sounds_ogg/loop.ogg", true);
        // A second play of a loop that is already running adds no call, and the unknown file plays
        // nothing.
        NativeSound.playSoundEffect("sounds_ogg/loop.ogg", true);
        NativeSound.playSoundEffect("sounds_ogg/unknown.ogg", false);
        // Only the looping stream is paused and resumed; the one-shot pop is not.
        controller.pause().resume();
        NativeSound.stopSoundEffect("sounds_ogg/loop.ogg");
        NativeSound.playSoundEffect("sounds_ogg/loop.ogg", true);
        NativeSound.stopAllEffects();

        int stream = 10 + loop;
        assertEquals(asList("play " + pop + " loop 0", "play " + loop + " loop -1", "pause " + stream, "resume " + stream,
                "stop " + stream, "play " + loop + " loop -1", "stop " + stream), RecordingSoundPool.calls);
    }
}
