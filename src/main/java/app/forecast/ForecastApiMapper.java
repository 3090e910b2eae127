package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Hands each result to CachedCurrentConditionsRepository.updateList, together with the repository
 * given at construction.
 */
public final class ForecastApiMapper implements w8.l_2 {
   public final CachedCurrentConditionsRepository forecastApi;

   public ForecastApiMapper(CachedCurrentConditionsRepository forecastApi) {
      this.forecastApi = forecastApi;
   }

   @Override
   public final Object a(Object result) {
      return CachedCurrentConditionsRepository.updateList(forecastApi, (ApiResult)result);
   }
}
