/*
 * Checks that a single activity start joins the app's parts: the application class, the static
 * activity reference, the engine flag, the Facebook objects, a connected billing client, and a
 * Google platform api bound to this same activity. Expecting GooglePlatformApi means the
 * google_play_games_enabled resource is true in the test build.
 */
package bubble.the.brek;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bubble.the.brek.api.Platform;
import bubble.the.brek.api.google.GooglePlatformApi;
import bubble.the.brek.main.BubbleShooterOriginal;
import bubble.the.brek.main.CarnivalApplication;
import bubble.the.brek.outsource.InAppPurchases;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends GameTestCase {
    @Test
    public void startingTheAppJoinsItsParts() {
        startActivity();
        // Settling lets main-thread work posted during start-up, such as the billing connection,
        // finish before the asserts.
        settle();

        assertTrue(RuntimeEnvironment.getApplication() instanceof CarnivalApplication);
        assertSame(activity, BubbleShooterOriginal._activity);
        assertTrue(BubbleShooterOriginal.isCocos2dxLoaded);
        assertNotNull(activity.facebook);
        assertNotNull(BubbleShooterOriginal.callbackManager);
        assertTrue(InAppPurchases.clientIsConnected);
        assertTrue(Platform.getApiInstance() instanceof GooglePlatformApi);
        assertSame(activity, Platform.getApiInstance().getActivity());

        // Tearing down through pause, stop and destroy runs the activity's onPause and onStop
        // hooks.
        controller.pause().stop().destroy();
    }
}
