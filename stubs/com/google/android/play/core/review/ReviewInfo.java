// Stand-in for com.google.android.play.core.review.ReviewInfo (Play In-App Review): the token of
// one review flow that requestReviewFlow hands out and launchReviewFlow takes.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
