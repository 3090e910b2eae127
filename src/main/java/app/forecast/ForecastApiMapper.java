/*
 * RxJava Function that casts each incoming value to ApiResult and hands it, with the captured
 * repository, to CachedCurrentConditionsRepository.updateListImpl, returning that call's result.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class ForecastApiMapper implements Function {
   public final CachedCurrentConditionsRepository forecastApi;

   public ForecastApiMapper(CachedCurrentConditionsRepository forecastApi) {
      this.forecastApi = forecastApi;
   }

   @Override
   public final Object apply(Object result) {
      return CachedCurrentConditionsRepository.updateListImpl(forecastApi, (ApiResult)result);
   }
}
