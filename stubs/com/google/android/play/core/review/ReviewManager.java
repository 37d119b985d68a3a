/*
 * Stand-in for Play in-app review; the Play Store is not here. A request gives a ReviewInfo, and
 * the launched flow completes, as the store's does whether or not it showed the review card.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;

import tasks.Task;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(Tasks.forResult(new ReviewInfo()));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "Review flow launched");
        return new Task<>(Tasks.forResult(null));
    }
}
