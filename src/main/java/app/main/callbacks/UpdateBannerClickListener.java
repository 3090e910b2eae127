/*
 * Click listener for the restart snackbar built by AppUpdateController.showRestartSnackbar. It
 * holds the manager and the controller, so a click completes the update through onRestartClicked,
 * which also unregisters the install-state listener.
 */
package app.main.callbacks;

import android.view.View;

import appupdate.AppUpdateManager;

public final class UpdateBannerClickListener implements View.OnClickListener {
   public final AppUpdateManager appUpdateManager;
   public final AppUpdateController controller;

   public UpdateBannerClickListener(AppUpdateManager appUpdateManager, AppUpdateController controller) {
      this.appUpdateManager = appUpdateManager;
      this.controller = controller;
   }

   @Override
   public final void onClick(View view) {
      AppUpdateController.onRestartClicked(this.appUpdateManager, this.controller, view);
   }
}
