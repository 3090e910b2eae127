/*
 * Adapts an Action callback to ActivityMain: each run() calls the static ActivityMain.onActionRun
 * with the activity captured at construction.
 */
package app.main.callbacks;

import com.galtevia.main.ActivityMain;

import functions.Action;

public final class MainActionRunnable implements Action {
   public final ActivityMain activity;

   public MainActionRunnable(ActivityMain activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      ActivityMain.onActionRun(this.activity);
   }
}
