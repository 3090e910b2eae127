/*
 * Platform insets listener that forwards the view and WindowInsets, with the captured activity, to
 * ActivityMain.onApplyWindowInsets; that return value becomes this dispatch's result.
 */
package app.main.callbacks;

import android.view.View;
import android.view.WindowInsets;

import com.galtevia.main.ActivityMain;

public final class MainWindowInsetsListener implements View.OnApplyWindowInsetsListener {
   public final ActivityMain activity;

   public MainWindowInsetsListener(ActivityMain activity) {
      this.activity = activity;
   }

   @Override
   public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
      return ActivityMain.onApplyWindowInsets(this.activity, view, insets);
   }
}
