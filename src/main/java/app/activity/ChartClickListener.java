/*
 * Forwards each click to the static BaseActivity.onFeedbackClick, passing the activity given at
 * construction and the clicked view.
 */
package app.activity;

import android.view.View;

public final class ChartClickListener implements View.OnClickListener {
   public final BaseActivity activity;

   @Override
   public final void onClick(View view) {
      BaseActivity.onFeedbackClick(this.activity, view);
   }

   public ChartClickListener(BaseActivity activity) {
      this.activity = activity;
   }
}
