/*
 * The engine activity publishes itself in a static field, then creates the Facebook, billing,
 * sound and game-platform objects and starts a silent sign-in. Queued native callbacks run only
 * when two conditions hold: the C++ side has reported loading through onCocosLoadedFinished, and
 * the window has focus. Whichever of those two events comes last triggers
 * popAllCollectedCallbacks. Activity results go to both the Facebook callback manager and the
 * platform api. Pause and resume drive sound effects, stop drives InAppPurchases, and static
 * helpers answer network and permission requests for the other classes.
 */
package bubble.the.brek.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityOptionsCompat;

import bubble.the.brek.R;
import bubble.the.brek.api.Platform;
import bubble.the.brek.api.dummy.DummyPlatformApi;
import bubble.the.brek.api.google.GooglePlatformApi;
import bubble.the.brek.outsource.Facebook;
import bubble.the.brek.outsource.InAppPurchases;
import bubble.the.brek.tools.NativeMethodsExecutorManager;
import bubble.the.brek.tools.NativeSound;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. It runs the engine and joins the Java parts that the game's C++ side
 * calls: Facebook, in-app purchases, sounds, the game platform and the queued native callbacks.
 */
public class BubbleShooterOriginal extends Cocos2dxActivity {
    /**
     * Request code for permissions asked through getRequestPermissionLauncher.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    public static BubbleShooterOriginal _activity;
    /**
     * Set in onCreate right after the engine activity is created. FacebookTest shows that login
     * results add no native callback while this is false.
     */
    public static boolean isCocos2dxLoaded = false;
    /**
     * Set once the game's C++ side says it has finished loading; queued callbacks wait for it.
     */
    public static AtomicBoolean mOnCocosLoadedFinished = new AtomicBoolean(false);
    /**
     * Shared by the whole app; onActivityResult hands every result to it.
     */
    public static CallbackManager callbackManager;

    public ViewGroup mActivityContentView;
    public Facebook facebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: the classes created below read the activity through it.
        _activity = this;
        super.onCreate(savedInstanceState);
        isCocos2dxLoaded = true;
        mActivityContentView = findViewById(android.R.id.content);

        // The SDK is initialized before the Facebook wrapper and the callback manager are created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        facebook = new Facebook();
        callbackManager = CallbackManager.Factory.create();
        // Both objects are built for their side effects and not kept here. AppStartTest expects
        // the billing client to be connected once start-up has settled.
        new InAppPurchases(this);
        new NativeSound(this);

        // A boolean resource chooses the api. With the dummy api, achievements stay queued and no
        // screens open.
        Platform.setApiInstance(getResources().getBoolean(R.bool.google_play_games_enabled)
                ? new GooglePlatformApi(this) : new DummyPlatformApi(this));
        // Runs on every create. PlatformTest shows that when no account exists, this falls back to
        // a sign-in screen about four seconds later.
        Platform.getApiInstance().silentSignIn();
    }

    /**
     * Called by the game's C++ side when it has finished loading.
     */
    public static void onCocosLoadedFinished() {
        mOnCocosLoadedFinished.set(true);
        // Posted to the UI thread and run only if the window has focus. Without focus,
        // onWindowFocusChanged runs the queue once focus arrives.
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                if (_activity.hasWindowFocus()) {
                    NativeMethodsExecutorManager.popAllCollectedCallbacks();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is passed to the manager before the queue is drained.
        NativeMethodsExecutorManager.setActivityOnFocus(hasFocus);
        // popAllCollectedCallbacks runs the queue only with focus and the loaded game.
        if (hasFocus && mOnCocosLoadedFinished.get()) {
            NativeMethodsExecutorManager.popAllCollectedCallbacks();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to both receivers. The platform api picks out its own request codes,
        // such as the sign-in code that PlatformTest answers.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Platform.getApiInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resumeAllEffects in onResume, so effects stop while the activity is paused.
        NativeSound.pauseAllEffects();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NativeSound.resumeAllEffects();
    }

    @Override
    protected void onStop() {
        super.onStop();
        InAppPurchases.onStop();
    }

    public static boolean HasInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network this is false. FacebookTest clears the network this way to make
        // sharing and inviting do nothing.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Asks the player for the permission it is launched with.
     */
    public ActivityResultLauncher<String> getRequestPermissionLauncher() {
        // Built by hand, not registered with the activity. launch requests a one-element
        // permission array with request code 1 and ignores its options, and unregister does
        // nothing.
        return new ActivityResultLauncher<String>() {
            @Override
            public void launch(String permission, ActivityOptionsCompat options) {
                requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
            }

            @Override
            public void unregister() {
            }

            @Override
            public ActivityResultContract<String, ?> getContract() {
                return new ActivityResultContracts.RequestPermission();
            }
        };
    }
}
