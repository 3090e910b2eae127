package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Despite the class name, extracts the user id through FirebaseUserService.extractUserId.
 */
public final class ForecastDataExtractor implements w8.l_2 {
   public static final ForecastDataExtractor INSTANCE = new ForecastDataExtractor();

   private ForecastDataExtractor() {
   }

   @Override
   public final Object a(Object result) {
      return FirebaseUserService.extractUserId((ApiResult)result);
   }
}
