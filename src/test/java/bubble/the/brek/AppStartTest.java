package bubble.the.brek;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bubble.the.brek.api.Platform;
import bubble.the.brek.api.google.GooglePlatformApi;
import bubble.the.brek.main.BubbleShooterOriginal;
import bubble.the.brek.main.CarnivalApplication;
import bubble.the.brek.outsource.InAppPurchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startingTheAppJoinsItsParts() {
        ActivityController<BubbleShooterOriginal> controller = Robolectric.buildActivity(BubbleShooterOriginal.class).setup();
        BubbleShooterOriginal activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(RuntimeEnvironment.getApplication() instanceof CarnivalApplication);
        assertSame(activity, BubbleShooterOriginal._activity);
        assertTrue(BubbleShooterOriginal.isCocos2dxLoaded);
        assertNotNull(activity.facebook);
        assertNotNull(BubbleShooterOriginal.callbackManager);
        assertTrue(InAppPurchases.clientIsConnected);
        assertTrue(Platform.getApiInstance() instanceof GooglePlatformApi);
        assertSame(activity, Platform.getApiInstance().getActivity());

        controller.pause().stop().destroy();
    }
}
