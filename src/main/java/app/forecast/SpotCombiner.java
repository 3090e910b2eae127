/*
 * Stateless BiFunction singleton that casts both arguments to ApiResult and merges them with
 * CachedCurrentConditionsRepository.mergeNewerImpl, usable as a scan step.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.BiFunction;

public final class SpotCombiner implements BiFunction {
   public static final SpotCombiner INSTANCE = new SpotCombiner();

   private SpotCombiner() {
   }

   @Override
   public final Object apply(Object first, Object second) {
      return CachedCurrentConditionsRepository.mergeNewerImpl((ApiResult)first, (ApiResult)second);
   }
}
