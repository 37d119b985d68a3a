/*
 * Holds the activity and the leaderboards and achievements APIs shared by platform
 * implementations, and routes the sign-in activity result to the subclass's onSignInResult on the
 * UI thread. Subclasses report the outcome through onSignInSuccess, which serves pending work, or
 * through onSignInFailure, which drops pending shows.
 */
package bubble.the.brek.api;

import android.app.Activity;
import android.content.Intent;

import com.ilyon.global_module.Logger;

public abstract class AbstractPlatformApi implements PlatformApi {

    protected final Activity _activity;
    protected final LeaderboardsApi _leaderboardsApi;
    protected final AchievementsApi _achievementsApi;

    public AbstractPlatformApi(Activity activity, LeaderboardsApi leaderboardsApi, AchievementsApi achievementsApi) {
        _activity = activity;
        _leaderboardsApi = leaderboardsApi;
        _achievementsApi = achievementsApi;
    }

    public AchievementsApi getAchievementsApi() {
        return _achievementsApi;
    }

    public Activity getActivity() {
        return _activity;
    }

    public LeaderboardsApi getLeaderboardsApi() {
        return _leaderboardsApi;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logmsg("GeneralAllMsg","resultCode code [%d]", requestCode);    
        // Only the SIGN_IN request code is handled; results for LEADERBOARD_UI, ACHIEVEMENTS_UI or
        // any other code are ignored.
        _activity.runOnUiThread( new Runnable() {
            public void run() {
                if (requestCode == PlatformRequestCode.SIGN_IN.getId()) {
                    Logger.logmsg("GeneralAllMsg","platform api handling request code [%d]", requestCode);
                    onSignInResult(resultCode, data);
                }
            }
        });
    }

    protected abstract void onSignInResult(int resultCode, Intent data);

    protected void onSignInFailure(String msg) {
        Logger.logmsg("GeneralAllMsg", "platform API failed. Reason is [%s]", msg);
        // Resets both pending flags so that a later sign-in does not open a screen requested
        // before this failure.
        _achievementsApi.resetPendingActions();
        _leaderboardsApi.resetPendingActions();
        Logger.logmsg("GeneralAllMsg", msg);
    }

    protected void onSignInSuccess() {
        Logger.logmsg("GeneralAllMsg","platform API onSignInSuccess");
        // At most one pending action is served, with achievements checked first; when neither
        // screen is pending, only queued achievement data is posted.
        if (_achievementsApi.getIsAchievementShowPending()) {
            _achievementsApi.processPendingActions();
        } else if (_leaderboardsApi.getIsLeaderboardshowPending()) {
            _leaderboardsApi.processPendingActions();
        } else {
            _achievementsApi.postPendingData();
        }
    }
}
