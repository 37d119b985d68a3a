/*
 * Stand-in for Google Play Games; its service is not here. Each account's unlocks, step counts and
 * best scores are kept in the app's preferences.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(state(activity, account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(state(activity, account));
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    private static SharedPreferences state(Context context, GoogleSignInAccount account) {
        return context.getSharedPreferences("play_games_" + account.getEmail(), Context.MODE_PRIVATE);
    }
}
