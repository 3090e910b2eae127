/*
 * Stateless BiFunction singleton that casts both arguments to ApiResult and merges them with
 * CachedCurrentConditionsRepository.mergeWithNewer, for use as a scan or reduce step.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.BiFunction;

public final class SettingsCombiner implements BiFunction {
   public static final SettingsCombiner INSTANCE = new SettingsCombiner();

   private SettingsCombiner() {
   }

   @Override
   public final Object apply(Object first, Object second) {
      return CachedCurrentConditionsRepository.mergeWithNewer((ApiResult)first, (ApiResult)second);
   }
}
