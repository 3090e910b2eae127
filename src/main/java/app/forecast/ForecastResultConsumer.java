/*
 * RxJava Consumer that casts each received value to ApiResult and passes it, with the captured
 * service, to FirebaseUserService.persistUserId.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class ForecastResultConsumer implements Consumer {
   public final FirebaseUserService owner;

   public ForecastResultConsumer(FirebaseUserService owner) {
      this.owner = owner;
   }

   @Override
   public final void accept(Object result) {
      FirebaseUserService.persistUserId(this.owner, (ApiResult)result);
   }
}
