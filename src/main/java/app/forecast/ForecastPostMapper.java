/*
 * RxJava Function bound to one repository instance; each value is cast to ApiResult and passed
 * with that repository to CachedCurrentConditionsRepository.markUpdatingCachedImpl, whose result
 * is returned.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class ForecastPostMapper implements Function {
   public final CachedCurrentConditionsRepository forecastApi;

   public ForecastPostMapper(CachedCurrentConditionsRepository forecastApi) {
      this.forecastApi = forecastApi;
   }

   @Override
   public final Object apply(Object result) {
      return CachedCurrentConditionsRepository.markUpdatingCachedImpl(forecastApi, (ApiResult)result);
   }
}
