/*
 * Success callback for requestUpdateInfo. It casts the result to AppUpdateInfo and passes it to
 * AppUpdateController.onAppUpdateInfo, which shows the restart snackbar when the install status is
 * 11.
 */
package app.main.callbacks;

import appupdate.AppUpdateInfo;

import tasks.OnSuccessListener;

public final class UpdateInfoConsumer implements OnSuccessListener {
   public final AppUpdateController controller;

   public UpdateInfoConsumer(AppUpdateController controller) {
      this.controller = controller;
   }

   @Override
   public final void onSuccess(Object result) {
      AppUpdateController.onAppUpdateInfo(this.controller, (AppUpdateInfo)result);
   }
}
