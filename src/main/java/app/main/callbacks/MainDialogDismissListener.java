/*
 * Dismiss listener that forwards each dismissed dialog with the captured activity to
 * ActivityMain.onDialogDismiss and adds no logic of its own.
 */
package app.main.callbacks;

import android.content.DialogInterface;

import com.galtevia.main.ActivityMain;

public final class MainDialogDismissListener implements DialogInterface.OnDismissListener {
   public final ActivityMain activity;

   public MainDialogDismissListener(ActivityMain activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      ActivityMain.onDialogDismiss(this.activity, dialog);
   }
}
