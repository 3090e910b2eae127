/*
 * Completion listener carrying a review manager and the activity. When its task completes,
 * ActivityMain.onReviewRequested receives both plus the task, whatever the outcome, so failures
 * reach that method too.
 */
package app.main.callbacks;

import com.galtevia.main.ActivityMain;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class MainReviewListener implements OnCompleteListener {
   public final ActivityMain activity;
   public final com.google.android.play.core.review.ReviewManager reviewManager;

   public MainReviewListener(com.google.android.play.core.review.ReviewManager reviewManager, ActivityMain activity) {
      this.reviewManager = reviewManager;
      this.activity = activity;
   }

   @Override
   public final void onComplete(Task task) {
      ActivityMain.onReviewRequested(this.reviewManager, this.activity, task);
   }
}
