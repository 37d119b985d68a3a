package bubble.the.brek.api;

import android.app.Activity;
import android.content.Intent;

/**
 * A game platform's sign-in, achievements and leaderboards, as the running activity uses them.
 */
public interface PlatformApi
{
    Activity getActivity();
    AchievementsApi getAchievementsApi();
    LeaderboardsApi getLeaderboardsApi();
    void signIn();
    void silentSignIn();
    void onActivityResult( int requestCode, int resultCode, Intent data );
}
