package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Stateless shared instance. The first result is the older one, and the second is passed as the
 * newer one to mergeWithNewerList.
 */
public final class SettingsCombiner implements w8.b_2 {
   public static final SettingsCombiner INSTANCE = new SettingsCombiner();

   private SettingsCombiner() {
   }

   @Override
   public final Object a(Object first, Object second) {
      return CachedCurrentConditionsRepository.mergeWithNewerList((ApiResult)first, (ApiResult)second);
   }
}
