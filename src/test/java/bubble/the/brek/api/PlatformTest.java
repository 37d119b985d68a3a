/*
 * Drives the Google platform api through sign-in with Robolectric and checks the screens the
 * activity starts for a result, together with the default preferences that hold queued
 * achievements. Each test starts the game, so the silent sign-in from onCreate has already found
 * no account and scheduled a sign-in screen. The helpers idle the main looper, drain started
 * screens, and answer the sign-in screen with an account or a cancel. The tests cover queueing
 * while signed out, flushing on success, which pending show wins, clearing on failure, renewal of
 * an expired account, a delayed silent answer, and the dummy api.
 */
package bubble.the.brek.api;

import static java.util.Collections.emptyList;
import static java.util.Collections.emptySet;
import static java.util.Collections.singleton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import bubble.the.brek.GameTestCase;
import bubble.the.brek.api.dummy.DummyPlatformApi;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PlatformTest extends GameTestCase {
    /** Google's accounts service, answering a silent sign-in a moment after it is asked. */
    @Implements(GoogleSignInClient.class)
    public static class SlowSignInClient {
        @Implementation
        protected Task<GoogleSignInAccount> silentSignIn() {
            // The account is read when silentSignIn is called. The answer is posted 100 ms later
            // on the main looper, so it only arrives once the test idles the looper.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication());
            TaskCompletionSource<GoogleSignInAccount> answer = new TaskCompletionSource<>();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (account == null) {
                    // With no account, the task fails just as a real silent sign-in that needs the
                    // sign-in screen would.
                    answer.setException(new Exception("Sign-in required"));
                } else {
                    answer.setResult(account);
                }
            }, 100);
            return answer.getTask();
        }
    }

    private AchievementsApi achievements;
    private LeaderboardsApi leaderboards;
    private SharedPreferences preferences;

    @Before
    public void start() {
        // The game is started before the api is read, because onCreate chooses the api instance
        // that Platform holds.
        startGame();
        achievements = Platform.getApiInstance().getAchievementsApi();
        leaderboards = Platform.getApiInstance().getLeaderboardsApi();
        // Queued unlocks are read from the "pubAch" set and queued increments from an int stored
        // under the achievement id itself.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** The screens started for a result within the given time. */
    private List<IntentForResult> screensWithin(long millis) {
        idleFor(millis);
        List<IntentForResult> screens = new ArrayList<>();
        // getNextStartedActivityForResult removes each screen it returns, so every screen is
        // counted once across calls.
        for (IntentForResult screen; (screen = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            screens.add(screen);
        }
        return screens;
    }

    /** Waits for the sign-in screen and answers it with the chosen account, or backs out. */
    private void answerSignIn(String email) {
        // 4100 ms covers the roughly four-second delay before the sign-in screen opens. The last
        // screen started is taken to be the sign-in screen.
        List<IntentForResult> screens = screensWithin(4100);
        IntentForResult signIn = screens.get(screens.size() - 1);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(PlatformRequestCode.SIGN_IN.getId(), signIn.requestCode);
        // A null email answers with RESULT_CANCELED and no data, which is how a failed sign-in is
        // produced.
        Intent result = email == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, email);
        shadowOf(activity).receiveResult(signIn.intent, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        settle();
    }

    private Intent onlyScreenShown() {
        settle();
        // Idling zero ms only drains screens the settle above already produced, and exactly one is
        // expected.
        List<IntentForResult> screens = screensWithin(0);
        assertEquals(1, screens.size());
        return screens.get(0).intent;
    }

    @Test
    public void signInScreenOpensFourSecondsAfterTheCallAndSuccessSetsThePopUpView() {
        // silentSignIn found no account when the activity started, and fell back to signIn()
        assertEquals(emptyList(), screensWithin(2900));
        // Nothing opened in the first 2900 ms; answerSignIn then idles 4100 ms more before it
        // finds the screen.
        answerSignIn("player@example.com");

        assertEquals("player@example.com", GoogleSignIn.getLastSignedInAccount(activity).getEmail());
        // A successful sign-in points the Play Games pop-up view at the activity's content view.
        assertSame(activity.mActivityContentView,
                Games.getGamesClient(activity, GoogleSignIn.getLastSignedInAccount(activity)).getViewForPopups());
    }

    @Test
    public void achievementsAreKeptSignedOutAndSentOnceSignedIn() {
        achievements.unlock("a1");
        achievements.increment("a2", 2);
        achievements.increment("a2", 3);
        assertEquals(singleton("a1"), preferences.getStringSet("pubAch", null));
        // Increments made while signed out add up under the id: 2 + 3 gives 5.
        assertEquals(5, preferences.getInt("a2", 0));

        answerSignIn("player@example.com");
        // Sign-in sends the queued work, which empties both sets and resets the stored count to 0.
        assertEquals(emptySet(), preferences.getStringSet("pubAch", null));
        assertEquals(emptySet(), preferences.getStringSet("pubAchInc", null));
        assertEquals(0, preferences.getInt("a2", 0));
        achievements.unlock("a3");
        achievements.showAchievements();

        Intent screen = onlyScreenShown();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, screen.getAction());
        assertTrue(screen.getBooleanExtra(AchievementsClient.EXTRA_UNLOCKED_PREFIX + "a1", false));
        assertTrue(screen.getBooleanExtra(AchievementsClient.EXTRA_UNLOCKED_PREFIX + "a3", false));
        // The screen shows a1, which was queued, and a3, which was unlocked directly after
        // sign-in, together with a2 at its 5 summed steps.
        assertEquals(5, screen.getIntExtra(AchievementsClient.EXTRA_STEPS_PREFIX + "a2", 0));
    }

    @Test
    public void showAchievementsSignedOutSignsInThenSendsAndShows() {
        achievements.unlock("a1");
        achievements.showAchievements();
        // Showing while signed out only marks the show as pending until sign-in succeeds.
        assertTrue(achievements.getIsAchievementShowPending());

        answerSignIn("player@example.com");
        Intent screen = onlyScreenShown();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, screen.getAction());
        assertTrue(screen.getBooleanExtra(AchievementsClient.EXTRA_UNLOCKED_PREFIX + "a1", false));
        assertFalse(achievements.getIsAchievementShowPending());
    }

    @Test
    public void leaderboardSignedOutDropsScoresSignsInAndOnlyShowsIt() {
        // Sent while signed out, so it is dropped, and the screen shown after sign-in has no best
        // score.
        leaderboards.submitScore("lb1", 70);
        achievements.unlock("a1");
        leaderboards.showLeaderboards("lb1");

        answerSignIn("player@example.com");
        Intent screen = onlyScreenShown();
        assertEquals(LeaderboardsClient.ACTION_VIEW_LEADERBOARD, screen.getAction());
        assertEquals("lb1", screen.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertFalse(screen.hasExtra(LeaderboardsClient.EXTRA_BEST_SCORE));
        // the leaderboard branch of onSignInSuccess does not send queued achievements
        assertEquals(singleton("a1"), preferences.getStringSet("pubAch", null));

        leaderboards.submitScore("lb1", 100);
        leaderboards.submitScore("lb1", 50);
        leaderboards.showLeaderboards("lb1");
        // Of 100 and 50, the client keeps the higher, 100.
        assertEquals(100, onlyScreenShown().getLongExtra(LeaderboardsClient.EXTRA_BEST_SCORE, 0));
    }

    @Test
    public void withBothShowsPendingOnlyAchievementsAreShown() {
        achievements.showAchievements();
        leaderboards.showLeaderboards("lb1");

        answerSignIn("player@example.com");
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, onlyScreenShown().getAction());
        // Achievements win when both shows are pending; the leaderboard show is left pending.
        assertTrue(leaderboards.getIsLeaderboardshowPending());
    }

    @Test
    public void failedSignInClearsWhatWasPending() {
        achievements.showAchievements();
        leaderboards.showLeaderboards("lb1");

        answerSignIn(null);
        // A cancelled sign-in clears both pending flags, so the later successful sign-in opens no
        // screen within a second.
        assertFalse(achievements.getIsAchievementShowPending());
        assertFalse(leaderboards.getIsLeaderboardshowPending());

        Platform.getApiInstance().signIn();
        answerSignIn("player@example.com");
        assertEquals(emptyList(), screensWithin(1000));
    }

    @Test
    public void silentSignInKeepsAValidAccountAndRenewsAnExpiredOne() {
        answerSignIn("player@example.com");
        startActivity();
        // A new activity's silent sign-in finds the stored account and opens no sign-in screen.
        assertEquals(emptyList(), screensWithin(5000));

        // Two hours of idle time expire the account. The next line's silentSignIn renews it
        // without the looper running in between.
        idleFor(2 * 60 * 60 * 1000);
        assertTrue(GoogleSignIn.getLastSignedInAccount(activity).isExpired());
        Platform.getApiInstance().silentSignIn();
        assertFalse(GoogleSignIn.getLastSignedInAccount(activity).isExpired());
        assertEquals(emptyList(), screensWithin(5000));
    }

    @Test
    @Config(shadows = SlowSignInClient.class, instrumentedPackages = "com.google.android.gms.auth.api.signin")
    public void silentSignInAnsweredLaterIsAwaitedAndOpensNoScreen() {
        answerSignIn("player@example.com");
        idleFor(2 * 60 * 60 * 1000);
        Platform.getApiInstance().silentSignIn();
        // Although the answer comes 100 ms late, no sign-in screen opens, so the silent attempt is
        // waited for rather than replaced.
        assertEquals(emptyList(), screensWithin(5000));
    }

    @Test
    public void dummyPlatformKeepsUnlocksAndShowsNothing() {
        // Drains the sign-in screen scheduled at start-up so it does not count against the dummy
        // api.
        screensWithin(4100);
        Platform.setApiInstance(new DummyPlatformApi(activity));
        PlatformApi platform = Platform.getApiInstance();

        platform.signIn();
        platform.getAchievementsApi().unlock("a1");
        platform.getAchievementsApi().increment("a2", 2);
        platform.getAchievementsApi().showAchievements();
        platform.getLeaderboardsApi().showLeaderboards("lb1");

        assertEquals(emptyList(), screensWithin(5000));
        assertEquals(singleton("a1"), preferences.getStringSet("pubAch", null));
        // With the dummy api, the unlock stays queued and the increment is stored as 2.
        assertEquals(2, preferences.getInt("a2", 0));
    }
}
