/*
 * Stateless RxJava Function, shared through INSTANCE, that casts its input to ApiResult and
 * returns FirebaseUserService.userIdOrInvalid applied to it.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class ForecastDataExtractor implements Function {
   public static final ForecastDataExtractor INSTANCE = new ForecastDataExtractor();

   private ForecastDataExtractor() {
   }

   @Override
   public final Object apply(Object result) {
      return FirebaseUserService.userIdOrInvalid((ApiResult)result);
   }
}
