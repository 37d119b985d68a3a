/*
 * Stand-in for Play Games' achievements client. The achievements screen is an Intent that shows
 * the account's unlocks (EXTRA_UNLOCKED_PREFIX + id) and step counts (EXTRA_STEPS_PREFIX + id).
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED_PREFIX = "unlocked:";
    public static final String EXTRA_STEPS_PREFIX = "steps:";
    private final SharedPreferences mState;

    AchievementsClient(SharedPreferences state) {
        mState = state;
    }

    public void unlock(String achievementId) {
        mState.edit().putBoolean(EXTRA_UNLOCKED_PREFIX + achievementId, true).commit();
    }

    /**
     * Steps pile up with no cap and never unlock the achievement, whereas Play Games unlocks an
     * incremental achievement once its step total is reached.
     */
    public void increment(String achievementId, int steps) {
        String key = EXTRA_STEPS_PREFIX + achievementId;
        mState.edit().putInt(key, mState.getInt(key, 0) + steps).commit();
    }

    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
        for (Map.Entry<String, ?> entry : mState.getAll().entrySet()) {
            if (entry.getKey().startsWith(EXTRA_UNLOCKED_PREFIX)) {
                intent.putExtra(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getKey().startsWith(EXTRA_STEPS_PREFIX)) {
                intent.putExtra(entry.getKey(), (Integer) entry.getValue());
            }
        }
        return Tasks.forResult(intent);
    }
}
