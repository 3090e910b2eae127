/*
 * Stateless singleton RxJava Function that casts its input to ApiResult and returns
 * WindAlertForecastApi.toAlertList of it, which is a non-null list.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class ResultDataExtractor implements Function {
   public static final ResultDataExtractor INSTANCE = new ResultDataExtractor();

   private ResultDataExtractor() {
   }

   @Override
   public final Object apply(Object result) {
      return WindAlertForecastApi.toAlertList((ApiResult)result);
   }
}
