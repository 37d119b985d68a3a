/*
 * Shows the in-app review prompt or opens the app's store page, and reports back to native code
 * when the prompt flow ends. nativeRateUsInit requests review info and launches the review flow on
 * success, and otherwise reports through successCallback, with a two-second timer covering a
 * request that hangs. successCallback does not call native code directly. It queues a static
 * native method through NativeMethodsExecutorManager, so the report waits until the activity has
 * focus and Cocos has loaded.
 */
package bubble.the.brek.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;

import bubble.the.brek.main.BubbleShooterOriginal;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ilyon.crosspromotion.CrossPromotion;
import com.ilyon.global_module.Logger;

public class RateUsController {
    private static final String M_RATE_LINK = "market://details?id=bubble.the.brek";
    private static final String M_RATE_LINK_HTTP = "https://play.google.com/store/apps/details?id=bubble.the.brek";
    /**
     * Holds the most recent timeout timer; each init call assigns a new one.
     */
    private static CountDownTimer countDownTimer;

    /**
     * Reports back whether the flow succeeded or failed, because the listener never inspects the
     * task.
     */
    private static void launchReviewFlow(final ReviewManager reviewManager, ReviewInfo reviewInfo, final boolean isFromClassic) {
        Task<Void> flow = reviewManager.launchReviewFlow(BubbleShooterOriginal._activity, reviewInfo);
        Logger.logmsg("ExampleQaLogs>>>>", "native_rate_us started task: launchReviewFlow");
        flow.addOnCompleteListener(task -> {
            Logger.logmsg("ExampleQaLogs>>>>", "native_rate_us launchReviewFlow Complete");
            successCallback(isFromClassic);
        });
    }

    /**
     * Does nothing, with no callback, if the activity is null. Below API 21 it calls back at once.
     * Otherwise a failed request calls back directly, and a request still pending after 2 s also
     * calls back, and its later result is ignored.
     */
    public static void nativeRateUsInit(final boolean isFromClassic) {
        Activity activity = BubbleShooterOriginal._activity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Task<ReviewInfo> request;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Logger.logmsg("ExampleQaLogs>>>>", "native_rate_us GoogleSignInResult: signed and SDK_INT >= LOLLIPOP");
                        final ReviewManager reviewManager = ReviewManagerFactory.create(BubbleShooterOriginal._activity.getBaseContext());
                        // A one-element array gives the lambdas and the timer a shared mutable
                        // flag; only the timer sets it.
                        final boolean[] timedOut = {false};
                        request = reviewManager.requestReviewFlow();
                        Logger.logmsg("ExampleQaLogs>>>>", "native_rate_us started task: requestReviewFlow");
                        // Only one path reports. This listener returns early once timedOut is set,
                        // and the timer acts only while the request is still incomplete, so a
                        // request done within 2 s is reported here and a later one by the timer.
                        request.addOnCompleteListener(task -> {
                            if (timedOut[0]) {
                                return;
                            }
                            if (task.isSuccessful()) {
                                Logger.logmsg("ExampleQaLogs>>>>", "native_rate_us started new launchReviewFlow");
                                launchReviewFlow(reviewManager, task.getResult(), isFromClassic);
                                return;
                            }
                            Logger.logmsg("ExampleQaLogs>>>>", "native_rate_us task new launchReviewFlow start is not Successful");
                            successCallback(isFromClassic);
                        });
                        // Runs for 2000 ms; onTick fires every 1000 ms and does nothing, so only
                        // onFinish matters.
                        countDownTimer = new CountDownTimer(2000L, 1000L) {
                            @Override
                            public void onTick(long miliSecondsUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (!request.isComplete()) {
                                    // a late result of the timed-out request is ignored
                                    timedOut[0] = true;
                                    request.addOnCompleteListener(task -> {
                                    });
                                    Logger.logmsg("ExampleQaLogs>>>>", "native_rate_us request timeout is over");
                                    successCallback(isFromClassic);
                                }
                            }
                        };
                        countDownTimer.start();
                        return;
                    }
                    Logger.logmsg("ExampleQaLogs>>>>", "native_rate_us GoogleSignInResult: not signed or SDK_INT < LOLLIPOP");
                    successCallback(isFromClassic);
                }
            });
        }
    }

    /**
     * Opens the store page by market URI with request code 100. If no activity can handle it, the
     * ActivityNotFoundException is swallowed and nothing opens. This path never reports back to
     * native code.
     */
    public static void rateUsClicked() {
        try {
            BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CrossPromotion.nativeOpened();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        intent.setData(Uri.parse(M_RATE_LINK));
                        BubbleShooterOriginal._activity.startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Chooses the native method by isFromClassic and queues it by name with null parameter types
     * and arguments, which gives a no-argument lookup and invocation. Posting to the UI thread
     * first means addToQueue always runs on the main thread.
     */
    private static void successCallback(final boolean isFromClassic) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFromClassic) {
                    NativeMethodsExecutorManager.addToQueue(RateUsController.class.getName(), "callBackNativeRateUsFinishedFromClassic", null, null);
                } else {
                    NativeMethodsExecutorManager.addToQueue(RateUsController.class.getName(), "callBackNativeRateUsFinished", null, null);
                }
            }
        });
    }

    /**
     * Implemented in native code. Because the method is static, invoke ignores the activity
     * receiver that NativeMethodsExecutorManager passes.
     */
    public static native void callBackNativeRateUsFinished();

    public static native void callBackNativeRateUsFinishedFromClassic();
}
