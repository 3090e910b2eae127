/*
 * Stateless Rx consumer shared through INSTANCE; it casts each value to Throwable and hands it to
 * the static ActivityMain.onError.
 */
package app.main.callbacks;

import com.galtevia.main.ActivityMain;

import io.reactivex.rxjava3.functions.Consumer;

public final class MainErrorConsumer implements Consumer<Object> {
   public static final MainErrorConsumer INSTANCE = new MainErrorConsumer();

   private MainErrorConsumer() {
   }

   @Override
   public final void accept(Object value) {
      ActivityMain.onError((Throwable)value);
   }
}
