/*
 * Stateless androidx insets listener shared through INSTANCE that returns
 * ActivityMain.onRootInsets's result for each dispatch. It holds no activity reference, so only
 * the view and insets are passed.
 */
package app.main.callbacks;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.galtevia.main.ActivityMain;

public final class MainRootInsetsListener implements OnApplyWindowInsetsListener {
   public static final MainRootInsetsListener INSTANCE = new MainRootInsetsListener();

   private MainRootInsetsListener() {
   }

   @Override
   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      return ActivityMain.onRootInsets(view, insets);
   }
}
