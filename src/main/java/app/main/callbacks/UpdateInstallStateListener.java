/*
 * Install-state listener registered by AppUpdateController.startFlexibleUpdate. Each state update
 * is cast to InstallState and handed to handleInstallState, which tests it and may show the
 * restart snackbar.
 */
package app.main.callbacks;

import com.google.android.play.core.install.InstallState;

import installstate.InstallStateUpdatedListener;

public final class UpdateInstallStateListener implements InstallStateUpdatedListener {
   public final AppUpdateController controller;

   public UpdateInstallStateListener(AppUpdateController controller) {
      this.controller = controller;
   }

   @Override
   public final void onStateUpdate(Object state) {
      AppUpdateController.handleInstallState(this.controller, (InstallState)state);
   }
}
