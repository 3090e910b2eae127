/*
 * Consumer that casts each value to Boolean and forwards it with the captured activity to
 * ActivityMain.onBooleanE; a non-Boolean value fails the cast.
 */
package app.main.callbacks;

import com.galtevia.main.ActivityMain;

import functions.Consumer;

public final class MainBooleanConsumerE implements Consumer {
   public final ActivityMain activity;

   public MainBooleanConsumerE(ActivityMain activity) {
      this.activity = activity;
   }

   @Override
   public final void accept(Object value) {
      ActivityMain.onBooleanE(this.activity, (Boolean)value);
   }
}
