/*
 * Insets listener that forwards the view and insets object, with the captured activity, to
 * ActivityMain.onInsetsApplied and returns whatever that method returns.
 */
package app.main.callbacks;

import android.view.View;

import androidx.core.view.f0_2;

import com.galtevia.main.ActivityMain;

public final class MainInsetsListener implements androidx.core.view.r_2 {
   public final ActivityMain activity;

   public MainInsetsListener(ActivityMain activity) {
      this.activity = activity;
   }

   @Override
   public final f0_2 a(View view, f0_2 insets) {
      return ActivityMain.onInsetsApplied(this.activity, view, insets);
   }
}
