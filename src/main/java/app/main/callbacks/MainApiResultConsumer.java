/*
 * Stateless Rx consumer shared through INSTANCE; it casts each value to ApiResult and passes it to
 * the static ActivityMain.onApiResult without any activity reference.
 */
package app.main.callbacks;

import com.galtevia.data.ApiResult;
import com.galtevia.main.ActivityMain;

import io.reactivex.rxjava3.functions.Consumer;

public final class MainApiResultConsumer implements Consumer<Object> {
   public static final MainApiResultConsumer INSTANCE = new MainApiResultConsumer();

   private MainApiResultConsumer() {
   }

   @Override
   public final void accept(Object value) {
      ActivityMain.onApiResult((ApiResult)value);
   }
}
