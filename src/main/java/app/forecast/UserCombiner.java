package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Stateless shared instance. The first result is the older one, and the second is passed as the
 * newer one to mergeWithNewerSingle.
 */
public final class UserCombiner implements w8.b_2 {
   public static final UserCombiner INSTANCE = new UserCombiner();

   private UserCombiner() {
   }

   @Override
   public final Object a(Object first, Object second) {
      return CachedCurrentConditionsRepository.mergeWithNewerSingle((ApiResult)first, (ApiResult)second);
   }
}
