package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Hands each result to FirebaseUserService.persistResult for the owner given at construction.
 */
public final class ForecastResultConsumer implements w8.e_2 {
   public final FirebaseUserService owner;

   public ForecastResultConsumer(FirebaseUserService owner) {
      this.owner = owner;
   }

   @Override
   public final void a(Object result) {
      FirebaseUserService.persistResult(this.owner, (ApiResult)result);
   }
}
