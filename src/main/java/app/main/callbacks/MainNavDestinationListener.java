/*
 * Navigation listener for a NavController. On every destination change it passes the controller,
 * the new destination and its arguments Bundle, which may be null, with the captured activity to
 * ActivityMain.onNavDestinationChanged.
 */
package app.main.callbacks;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.galtevia.main.ActivityMain;

public final class MainNavDestinationListener implements NavController.OnDestinationChangedListener {
   public final ActivityMain activity;

   public MainNavDestinationListener(ActivityMain activity) {
      this.activity = activity;
   }

   @Override
   public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
      ActivityMain.onNavDestinationChanged(this.activity, controller, destination, arguments);
   }
}
