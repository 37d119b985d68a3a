/*
 * Checks the static Facebook bridge against a started, focused and loaded game, where native
 * callbacks run as soon as they are queued. It covers login, read-permission parsing, success and
 * failure callbacks, and how isCocos2dxLoaded gates them. It also checks logout, the app id,
 * sharing the store link with a quote, the publish-permission request, and invites, several of
 * which do nothing offline. Login results are produced by answering the screen Login started, and
 * callbacks are read from the executor's log through nativeCallbacksRun.
 */
package bubble.the.brek.outsource;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import bubble.the.brek.GameTestCase;
import bubble.the.brek.R;
import bubble.the.brek.main.BubbleShooterOriginal;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FacebookTest extends GameTestCase {
    private ShadowActivity shadowActivity;

    @Before
    public void start() {
        startGame();
        shadowActivity = shadowOf(activity);
    }

    /** Answers the login screen that Login started. */
    private void answerLogin(int resultCode, Intent result) {
        // Takes, and removes, the login screen started for a result, answers it, then settles so
        // the queued callback runs.
        Intent loginScreen = shadowActivity.getNextStartedActivityForResult().intent;
        shadowActivity.receiveResult(loginScreen, resultCode, result);
        settle();
    }

    @Test
    public void loginAsksForReadPermissionsAndSuccessCallsBack() {
        // The comma-separated string arrives as a trimmed list of read permissions.
        Facebook.Login("email, public_profile");
        ShadowActivity.IntentForResult loginScreen = shadowActivity.peekNextStartedActivityForResult();
        assertEquals(LoginManager.REQUEST_CODE, loginScreen.requestCode);
        assertEquals(asList("email", "public_profile"), loginScreen.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));

        answerLogin(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token-1")
                .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, new ArrayList<>(asList("email", "public_profile"))));

        // Exactly one callback runs, because the game is loaded and focused.
        assertEquals(singletonList("callBackFBLoginSuccess"), nativeCallbacksRun());
        assertTrue(Facebook.IsLoggedIn());
        assertEquals("token-1", Facebook.GetAccessToken());
        // Logout returns true, and afterwards GetAccessToken gives an empty string rather than
        // null.
        assertTrue(Facebook.Logout());
        assertFalse(Facebook.IsLoggedIn());
        assertEquals("", Facebook.GetAccessToken());
    }

    @Test
    public void cancelledOrFailedLoginCallsBackFailOnceTheEngineIsLoaded() {
        Facebook.Login("email");
        answerLogin(Activity.RESULT_CANCELED, null);
        Facebook.Login("email");
        // An error extra counts as failure even with RESULT_OK.
        answerLogin(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "network"));
        assertEquals(asList("callBackFBLoginFail", "callBackFBLoginFail"), nativeCallbacksRun());

        // With the engine flag cleared, a cancelled login adds no callback, so the count stays at
        // 2.
        BubbleShooterOriginal.isCocos2dxLoaded = false;
        Facebook.Login("email");
        answerLogin(Activity.RESULT_CANCELED, null);
        assertEquals(2, nativeCallbacksRun().size());
        assertFalse(Facebook.IsLoggedIn());
    }

    @Test
    public void loginWhenLoggedInStartsNothing() {
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", singletonList("email")));
        Facebook.Login("email");

        // An existing token makes Login a no-op: no screen is started.
        assertNull(shadowActivity.getNextStartedActivityForResult());
    }

    @Test
    public void appIdIsTheStringResource() {
        assertEquals(activity.getString(R.string.fb_app_id), Facebook.GetAppId());
    }

    @Test
    public void shareShowsTheStoreLinkWithTheQuoteOnlyWhenOnline() {
        // Only the caption and description reach the intent checked here. The quote joins them
        // with two spaces and a newline.
        Facebook.ShareOnFacebook("caption", "description", "image", "title", "message", "action");
        Intent dialog = shadowActivity.getNextStartedActivity();
        assertEquals(ShareDialog.ACTION_SHARE, dialog.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=bubbleshooter.orig"), dialog.getData());
        assertEquals("caption  \ndescription", dialog.getStringExtra(ShareDialog.EXTRA_QUOTE));

        // Clearing the active network makes HasInternetConnection false, so the second share
        // starts nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Facebook.ShareOnFacebook("caption", "description", "image", "title", "message", "action");
        assertNull(shadowActivity.getNextStartedActivity());
    }

    @Test
    public void publishPermissionIsAskedOnlyWhenLoggedInWithoutIt() {
        Facebook.CheckPublishPermissions();
        // Not logged in: no permission request is started.
        assertNull(shadowActivity.getNextStartedActivityForResult());

        AccessToken.setCurrentAccessToken(new AccessToken("token-1", singletonList("email")));
        Facebook.CheckPublishPermissions();
        // Logged in without publish_actions: only that permission is asked for.
        assertEquals(singletonList("publish_actions"),
                shadowActivity.getNextStartedActivityForResult().intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));

        AccessToken.setCurrentAccessToken(new AccessToken("token-2", asList("email", "publish_actions")));
        Facebook.CheckPublishPermissions();
        // The token already holds publish_actions, so nothing is asked.
        assertNull(shadowActivity.getNextStartedActivityForResult());
    }

    @Test
    public void inviteFriendsOnlyOpensTheNativeScreenWhenOnline() {
        // Each invite that opens its screen adds one "CrossPromotion" log entry; counting starts
        // from the entries already there.
        int opened = logs("CrossPromotion").size();
        Facebook.InviteFriends();
        assertEquals(opened + 1, logs("CrossPromotion").size());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Facebook.InviteFriends();
        assertEquals(opened + 1, logs("CrossPromotion").size());
        // Inviting never queues a native callback, whether online or offline.
        assertEquals(emptyList(), nativeCallbacksRun());
    }
}
