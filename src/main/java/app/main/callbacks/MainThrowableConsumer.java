/*
 * Stateless Rx consumer shared through INSTANCE; it casts each value to Throwable and hands it to
 * the static ActivityMain.onThrowable.
 */
package app.main.callbacks;

import com.galtevia.main.ActivityMain;

import io.reactivex.rxjava3.functions.Consumer;

public final class MainThrowableConsumer implements Consumer<Object> {
   public static final MainThrowableConsumer INSTANCE = new MainThrowableConsumer();

   private MainThrowableConsumer() {
   }

   @Override
   public final void accept(Object value) {
      ActivityMain.onThrowable((Throwable)value);
   }
}
