// Stand-in for com.google.android.play.core.review.ReviewManager (Play In-App Review): Google Play
// is not served here. The review flow is asked for and launched as the real one is, and completes
// at once without showing anything, as the real one does when Play decides not to show the card.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {

    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
