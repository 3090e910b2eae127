package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Stateless shared instance. Passes both results to ForecastWithTides.mergeResults in the order
 * given.
 */
public final class AlertCombiner implements w8.b_2 {
   public static final AlertCombiner INSTANCE = new AlertCombiner();

   private AlertCombiner() {
   }

   @Override
   public final Object a(Object first, Object second) {
      return ForecastWithTides.mergeResults((ApiResult)first, (ApiResult)second);
   }
}
