/*
 * Stateless BiFunction singleton that casts both arguments to ApiResult and merges them with
 * CachedCurrentConditionsRepository.mergeNewerCollection, usable as a scan step.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.BiFunction;

public final class UserCombiner implements BiFunction {
   public static final UserCombiner INSTANCE = new UserCombiner();

   private UserCombiner() {
   }

   @Override
   public final Object apply(Object first, Object second) {
      return CachedCurrentConditionsRepository.mergeNewerCollection((ApiResult)first, (ApiResult)second);
   }
}
