/*
 * Stateless listener shared through INSTANCE. It implements the bottom-navigation reselection
 * callback, so ActivityMain.onNavItemSelected receives the menu item each time the already
 * selected item is tapped again.
 */
package app.main.callbacks;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galtevia.main.ActivityMain;

public final class MainNavItemSelectedListener implements BottomNavigationView.OnNavigationItemReselectedListener {
   public static final MainNavItemSelectedListener INSTANCE = new MainNavItemSelectedListener();

   private MainNavItemSelectedListener() {
   }

   @Override
   public final void onNavigationItemReselected(MenuItem item) {
      ActivityMain.onNavItemSelected(item);
   }
}
