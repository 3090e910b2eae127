/*
 * Runs in-app update checks through a manager created from the application context.
 * checkForUpdateIfStale queries update info only when the stored timestamp is older than the
 * threshold and Wi-Fi is connected. On success, checkStaleUpdate checks Wi-Fi again, requires
 * availability 2 with update type 0 allowed, stores the check time and calls startFlexibleUpdate.
 * A restart snackbar appears when the install-state listener sees value 11 or requestUpdateInfo
 * finds install status 11, and clicking it completes the update. installListener is the state
 * these calls share: it is set before the flow starts and cleared after a restart click or a
 * failed result.
 */
package app.main.callbacks;

import android.content.Intent;
import android.content.IntentSender;
import android.view.View;

import app.activity.BaseActivity;
import app.forecast.Clock;
import app.preferences.PreferenceStore;
import app.util.NetworkUtils;

import appupdate.AppUpdateInfo;
import appupdate.AppUpdateManager;
import appupdate.AppUpdateManagerFactory;

import com.google.android.play.core.install.InstallState;
import com.galtevia.R;

import db.ErrorLogger;

import installstate.InstallStateUpdatedListener;

import tasks.Task;

public final class AppUpdateController {
   private final AppUpdateManager appUpdateManager;
   private final BaseActivity activity;
   /**
    * Registered by startFlexibleUpdate, then unregistered and set to null after a restart click or
    * a failed flow result, so null means none is registered.
    */
   private InstallStateUpdatedListener installListener;
   private final Clock correctedDateService;
   private final PreferenceStore preferences;
   private final int requestCode;
   /**
    * 72 × 60 × 60 × 1000 = 259,200,000 ms, the minimum age of the stored timestamp before
    * checkForUpdateIfStale queries again.
    */
   private final long updateThresholdMillis;

   public AppUpdateController(BaseActivity galteviaActivity, PreferenceStore preferences, Clock correctedDateService) {
      this.activity = galteviaActivity;
      this.preferences = preferences;
      this.correctedDateService = correctedDateService;
      AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(galteviaActivity.getApplicationContext());
      this.appUpdateManager = appUpdateManager;
      this.requestCode = 5001;
      this.updateThresholdMillis = 72L * 60L * 60L * 1000L;
   }

   /**
    * Static bridges for the callback classes in this package; each forwards to a private method
    * that reads the controller's private fields.
    */
   public static void handleInstallState(AppUpdateController controller, InstallState state) {
      ifDownloadedShowRestart$lambda$7(controller, state);
   }

   public static void onAppUpdateInfo(AppUpdateController controller, AppUpdateInfo appUpdateInfo) {
      onAppUpdateInfo$lambda$5(controller, appUpdateInfo);
   }

   public static void checkStaleUpdate(AppUpdateController controller, long dateMillis, AppUpdateInfo appUpdateInfo) {
      checkStaleUpdate$lambda$4(dateMillis, appUpdateInfo, controller);
   }

   public static void onRestartClicked(AppUpdateManager appUpdateManager, AppUpdateController controller, View view) {
      completeUpdate$lambda$10(appUpdateManager, controller, view);
   }

   /**
    * Wi-Fi is checked again because the query completes later. Nothing is stored unless the flow
    * starts, so later checks keep querying until one does.
    */
   private static final void checkStaleUpdate$lambda$4(long dateMillis, AppUpdateInfo appUpdateInfo, AppUpdateController controller) {
      if (NetworkUtils.INSTANCE.isWifiConnected(controller.activity) && appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
         controller.preferences.setLastInAppUpdate(dateMillis);
         controller.startFlexibleUpdate(appUpdateInfo);
      }

   }

   /**
    * Completes the update, then unregisters and clears the listener so a later flow starts with no
    * stale registration.
    */
   private static final void completeUpdate$lambda$10(AppUpdateManager appUpdateManager, AppUpdateController controller, View view) {
      appUpdateManager.completeUpdate();
      InstallStateUpdatedListener listener = controller.installListener;
      if (listener != null) {
         appUpdateManager.unregisterListener(listener);
      }

      controller.installListener = null;
   }

   private static final void ifDownloadedShowRestart$lambda$7(AppUpdateController controller, InstallState state) {
      // the same status value as installStatus() in onAppUpdateInfo$lambda$5
      if (state.c() == 11) {
         controller.showRestartSnackbar(controller.appUpdateManager);
      }

   }

   private static final void onAppUpdateInfo$lambda$5(AppUpdateController controller, AppUpdateInfo appUpdateInfo) {
      if (appUpdateInfo.installStatus() == 11) {
         controller.showRestartSnackbar(controller.appUpdateManager);
      }

   }

   private final void showRestartSnackbar(AppUpdateManager appUpdateManager) {
      BaseActivity activity = this.activity;
      String message = activity.getString(R.string.update_available_notification);
      activity.showActionSnackbarOnUiThread(message, this.activity.getString(R.string.generic_restart), -2, new UpdateBannerClickListener(appUpdateManager, this));
   }

   /**
    * The listener is registered before the flow starts so no early state update is missed; a
    * SendIntentException is only logged.
    */
   private final void startFlexibleUpdate(AppUpdateInfo appUpdateInfo) {
      try {
         this.installListener = new UpdateInstallStateListener(this);
         this.appUpdateManager.registerListener(this.installListener);
         this.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, this.activity, this.requestCode);
      } catch (IntentSender.SendIntentException e) {
         ErrorLogger.INSTANCE.logError(e);
      }

   }

   public final void checkForUpdateIfStale() {
      long lastUpdate = this.preferences.getLastInAppUpdate();
      long now = this.correctedDateService.elapsedMillis();
      long sinceLastUpdate = now - lastUpdate;
      // Example: a stored 100,000,000 and a now of 400,000,000 differ by 300,000,000, which is
      // more than 259,200,000, so a check runs. A stored time later than now gives a negative
      // difference and also runs one.
      if (sinceLastUpdate > this.updateThresholdMillis || sinceLastUpdate < 0L) {
         if (NetworkUtils.INSTANCE.isWifiConnected(this.activity)) {
            Task appUpdateInfo = this.appUpdateManager.getAppUpdateInfo();
            appUpdateInfo.addOnSuccessListener(new UpdateCheckConsumer(this, now));
         }
      }

   }

   /**
    * Expects the activity to forward its results. Only this request code with a result other than
    * -1 counts as failure: the code is logged and the listener unregistered. A result of -1 leaves
    * the listener in place.
    */
   public final void onUpdateFlowResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == this.requestCode && resultCode != -1) {
         ErrorLogger.INSTANCE.logFormatted("Update flow failed! Result code: %s", new Object[]{resultCode});
         InstallStateUpdatedListener listener = this.installListener;
         if (listener != null) {
            this.appUpdateManager.unregisterListener(listener);
         }

         this.installListener = null;
      }

   }

   /**
    * Skips the staleness and Wi-Fi tests and shows the restart snackbar when the current install
    * status is already 11, without waiting for a listener event.
    */
   public final void requestUpdateInfo() {
      this.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateInfoConsumer(this));
   }
}
