/*
 * Implements the shared module's bridge interface by handing out the game's context, activity,
 * content view, preferences, Firebase Analytics instance and background drawable, most of them
 * read from the static activity held in BubbleShooterOriginal. Video availability is forwarded to
 * AdsModule, while the ad and paid-event report methods have empty bodies, so the events they
 * receive go no further from here. Native method calls are queued through
 * NativeMethodsExecutorManager instead of being run directly. Methods that dereference
 * BubbleShooterOriginal._activity need that static field set before they are called.
 */
package bubble.the.brek.main;

import android.util.Log;

import bubble.the.brek.R;
import bubble.the.brek.tools.NativeMethodsExecutorManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ilyon.global_module.BridgeInterfaceHeader;
import com.ilyon.monetization.ads.AdsModule;

@SuppressWarnings("unused")
public class BridgeInterfaceMethods implements BridgeInterfaceHeader {

    @Override
    public android.content.SharedPreferences getSharedPreferncesInstance() {
        // Initialises the preferences manager on first use with the Cocos2dx context, so a caller
        // that arrives before any other setup still gets an instance; later calls go straight to
        // getInstance.
        if (!com.ilyon.global_module.utils.SharedPreferncesManager.isInitialised()) {
            com.ilyon.global_module.utils.SharedPreferncesManager.init(getContext());
        }
        return com.ilyon.global_module.utils.SharedPreferncesManager.getInstance();
    }

    @Override
    public android.content.Context getContext() {
        // Returns the context registered with Cocos2dx, which is the activity's context rather
        // than the application's.
        return org.cocos2dx.lib.Cocos2dxActivity.getContext();
    }

    @Override
    public androidx.activity.result.ActivityResultLauncher<java.lang.String> getRequestPermissionLauncher() {
        return BubbleShooterOriginal._activity.getRequestPermissionLauncher();
    }

    @Override
    public boolean hasVideoAd() {
        return AdsModule.hasVideoAd();
    }

    /**
     * This and the report and track methods below it up to the banner events do nothing with their
     * arguments.
     */
    @Override
    public void reportVideoTap(@androidx.annotation.NonNull java.lang.String s) {
    }

    @Override
    public void reportVideoStarted(@androidx.annotation.NonNull java.lang.String s) {
    }

    @Override
    public void reportVideoEnded(@androidx.annotation.NonNull java.lang.String s) {
    }

    @Override
    public void reportEventInterstitialShown(@androidx.annotation.Nullable java.lang.String s) {
    }

    @Override
    public void reportEventInterstitialTap(@androidx.annotation.Nullable java.lang.String s) {
    }

    @Override
    public void reportEventAdOpenTap() {
    }

    @Override
    public void trackEventAppsFlyerPaidEvent(java.lang.String s, long l, java.lang.String s1, int i, java.lang.String s2, java.lang.String s3) {
    }

    @Override
    public void reportEventBannerShown(@androidx.annotation.Nullable java.lang.String s) {
    }

    @Override
    public void reportEventBannerTap(@androidx.annotation.Nullable java.lang.String s) {
    }


    @Override
    public void addToNativeMethodsQueue(String className, String classMethodToTrigger, Class[] paramTypes, Object[] params) {
        Log.i("CallBackExecutorManager", "addToNativeMethodsQueue !");
        // The class name, method name, parameter types and arguments are queued for the executor
        // manager rather than invoked here.
        NativeMethodsExecutorManager.addToQueue(className, classMethodToTrigger, paramTypes, params);
    }

    @Override
    public android.app.Activity getActivity() {
        return BubbleShooterOriginal._activity;
    }

    @Override
    public android.view.ViewGroup getActivityContentView() {
        return BubbleShooterOriginal._activity.mActivityContentView;
    }

    @Override
    public boolean isCocosLoaded() {
        return BubbleShooterOriginal.isCocos2dxLoaded;
    }

    @Override
    public com.google.firebase.analytics.FirebaseAnalytics getFireBaseAnalyticsInstance() {
        // Obtained from Firebase through the activity on each call.
        return FirebaseAnalytics.getInstance(BubbleShooterOriginal._activity);
    }

    @Override
    public android.graphics.drawable.Drawable getBgDrawable() {
        // The drawable is resolved from the activity's resources on every call.
        return BubbleShooterOriginal._activity.getResources().getDrawable(R.drawable.bg);
    }
}
