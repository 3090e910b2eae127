/*
 * Singleton Rx BiFunction that casts both values to ApiResult and returns
 * SearchRepository.mergeResults(older, newer); SearchRepository uses it as a scan accumulator.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.BiFunction;

public final class ApiResultMerger implements BiFunction {
  public static final ApiResultMerger INSTANCE = new ApiResultMerger();

  private ApiResultMerger () {
  }

  @Override
  public final Object apply(Object obj, Object obj2) {
    return SearchRepository.mergeResults((ApiResult) obj, (ApiResult) obj2);
  }
}
