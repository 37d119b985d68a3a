/*
 * Stand-in for Play Games' leaderboards client. It keeps the account's best score per leaderboard;
 * a leaderboard's screen is an Intent with its id and, once one is submitted, the best score.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_BEST_SCORE = "best_score";
    private final SharedPreferences mState;

    LeaderboardsClient(SharedPreferences state) {
        mState = state;
    }

    public void submitScore(String leaderboardId, long score) {
        if (!mState.contains(leaderboardId) || score > mState.getLong(leaderboardId, 0)) {
            mState.edit().putLong(leaderboardId, score).commit();
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        if (mState.contains(leaderboardId)) {
            intent.putExtra(EXTRA_BEST_SCORE, mState.getLong(leaderboardId, 0));
        }
        return Tasks.forResult(intent);
    }
}
