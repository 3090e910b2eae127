package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Stateless, so one shared instance is enough. Passes both spot results to
 * CachedCurrentConditionsRepository.mergeResults in the order given.
 */
public final class SpotCombiner implements w8.b_2 {
   public static final SpotCombiner INSTANCE = new SpotCombiner();

   private SpotCombiner() {
   }

   @Override
   public final Object a(Object first, Object second) {
      return CachedCurrentConditionsRepository.mergeResults((ApiResult)first, (ApiResult)second);
   }
}
