package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Turns an alert config result into its list of configs.
 */
public final class ResultDataExtractor implements w8.l_2 {
   public static final ResultDataExtractor INSTANCE = new ResultDataExtractor();

   private ResultDataExtractor() {
   }

   @Override
   public final Object a(Object result) {
      return WindAlertForecastApi.toAlertList((ApiResult)result);
   }
}
