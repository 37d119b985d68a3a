/*
 * Replacement for the maker's bridge interface: what the maker's module asks of the app. The
 * module loads the app's implementation, BridgeInterfaceMethods, by name.
 */
package com.ilyon.global_module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;

import com.google.firebase.analytics.FirebaseAnalytics;

public interface BridgeInterfaceHeader {
    SharedPreferences getSharedPreferncesInstance();

    Context getContext();

    ActivityResultLauncher<String> getRequestPermissionLauncher();

    boolean hasVideoAd();

    void reportVideoTap(String s);

    void reportVideoStarted(String s);

    void reportVideoEnded(String s);

    void reportEventInterstitialShown(String s);

    void reportEventInterstitialTap(String s);

    void reportEventAdOpenTap();

    void trackEventAppsFlyerPaidEvent(String s, long l, String s1, int i, String s2, String s3);

    void reportEventBannerShown(String s);

    void reportEventBannerTap(String s);

    void addToNativeMethodsQueue(String className, String classMethodToTrigger, Class[] paramTypes, Object[] params);

    Activity getActivity();

    ViewGroup getActivityContentView();

    boolean isCocosLoaded();

    FirebaseAnalytics getFireBaseAnalyticsInstance();

    Drawable getBgDrawable();
}
