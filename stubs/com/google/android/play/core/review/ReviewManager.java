/*
 * Stand-in for Play in-app review; the Play Store is not here. A request gives a ReviewInfo, and
 * the launched flow completes, as the store's does whether or not it showed the review card.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "Review flow launched");
        return Tasks.forResult(null);
    }
}
