package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Hands each result to CachedCurrentConditionsRepository.markUpdatingCached, together with the
 * repository given at construction.
 */
public final class ForecastPostMapper implements w8.l_2 {
   public final CachedCurrentConditionsRepository forecastApi;

   public ForecastPostMapper(CachedCurrentConditionsRepository forecastApi) {
      this.forecastApi = forecastApi;
   }

   @Override
   public final Object a(Object result) {
      return CachedCurrentConditionsRepository.markUpdatingCached(forecastApi, (ApiResult)result);
   }
}
