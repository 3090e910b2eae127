/*
 * Stateless BiFunction singleton that casts both arguments to ApiResult and merges them with
 * ForecastWithTides.mergeNewer, for use as a scan or reduce step.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.BiFunction;

public final class AlertCombiner implements BiFunction {
   public static final AlertCombiner INSTANCE = new AlertCombiner();

   private AlertCombiner() {
   }

   @Override
   public final Object apply(Object first, Object second) {
      return ForecastWithTides.mergeNewer((ApiResult)first, (ApiResult)second);
   }
}
