/*
 * Consumer that casts each value to Boolean and forwards it with the captured activity to
 * ActivityMain.onBooleanD; a non-Boolean value fails the cast.
 */
package app.main.callbacks;

import com.galtevia.main.ActivityMain;

import functions.Consumer;

public final class MainBooleanConsumerD implements Consumer {
   public final ActivityMain activity;

   public MainBooleanConsumerD(ActivityMain activity) {
      this.activity = activity;
   }

   @Override
   public final void accept(Object value) {
      ActivityMain.onBooleanD(this.activity, (Boolean)value);
   }
}
