/*
 * Success callback for the update-info query started by checkForUpdateIfStale. It carries the time
 * captured before the query, so AppUpdateController.checkStaleUpdate stores that time rather than
 * the callback's time.
 */
package app.main.callbacks;

import appupdate.AppUpdateInfo;

import tasks.OnSuccessListener;

public final class UpdateCheckConsumer implements OnSuccessListener {
   public final AppUpdateController controller;
   public final long dateMillis;

   public UpdateCheckConsumer(AppUpdateController controller, long dateMillis) {
      this.controller = controller;
      this.dateMillis = dateMillis;
   }

   @Override
   public final void onSuccess(Object result) {
      AppUpdateController.checkStaleUpdate(this.controller, this.dateMillis, (AppUpdateInfo)result);
   }
}
