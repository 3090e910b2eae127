package app.main.callbacks;

import android.view.View;

import androidx.core.view.f0_2;

import com.galtevia.main.ActivityMain;

/**
 * Needs no activity reference, so one shared INSTANCE serves; the result of onRootInsets is
 * returned unchanged.
 */
public final class MainRootInsetsListener implements androidx.core.view.r_2 {
   public static final MainRootInsetsListener INSTANCE = new MainRootInsetsListener();

   private MainRootInsetsListener() {
   }

   @Override
   public final f0_2 a(View view, f0_2 insets) {
      return ActivityMain.onRootInsets(view, insets);
   }
}
