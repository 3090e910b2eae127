/*
 * Stateless completion listener shared through INSTANCE. When the review task completes, whether
 * it succeeded or not, it hands the task to the static ActivityMain.onReviewFinished.
 */
package app.main.callbacks;

import com.galtevia.main.ActivityMain;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class MainReviewFinishedConsumer implements OnCompleteListener {
   public static final MainReviewFinishedConsumer INSTANCE = new MainReviewFinishedConsumer();

   private MainReviewFinishedConsumer() {
   }

   @Override
   public final void onComplete(Task task) {
      ActivityMain.onReviewFinished(task);
   }
}
