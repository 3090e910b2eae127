/*
 * Dialog click listener that passes the dialog and the pressed button index, unchanged and with
 * the captured activity, to ActivityMain.onDialogClick.
 */
package app.main.callbacks;

import android.content.DialogInterface;

import com.galtevia.main.ActivityMain;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
   public final ActivityMain activity;

   public MainDialogClickListener(ActivityMain activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ActivityMain.onDialogClick(this.activity, dialog, which);
   }
}
