// Stand-in for com.google.android.play.core.review.ReviewManagerFactory (Play In-App Review): its
// manager's flow completes at once and shows nothing, since Google Play is not served here.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new LocalReviewManager();
    }

    private static final class LocalReviewManager implements ReviewManager {
        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            return Tasks.forResult(new ReviewInfo() {
            });
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            return Tasks.forResult(null);
        }
    }
}
