package app.main.callbacks;

import com.galtevia.main.ActivityMain;

import tasks.OnCompleteListener;
import tasks.Task;

/**
 * Carries the review manager along with the activity, so onReviewRequested can use both once the
 * task completes.
 */
public final class MainReviewListener implements OnCompleteListener {
   public final ActivityMain activity;
   public final com.google.android.play.core.review.a_2 reviewManager;

   public MainReviewListener(com.google.android.play.core.review.a_2 reviewManager, ActivityMain activity) {
      this.reviewManager = reviewManager;
      this.activity = activity;
   }

   @Override
   public final void onComplete(Task task) {
      ActivityMain.onReviewRequested(this.reviewManager, this.activity, task);
   }
}
