package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Passes two ApiResults to SearchRepository.mergeResults, keeping the order.
 */
public final class ApiResultMerger implements w8.b_2 {
  public static final ApiResultMerger INSTANCE = new ApiResultMerger();

  private ApiResultMerger () {
  }

  @Override
  public final Object a(Object obj, Object obj2) {
    return SearchRepository.mergeResults((ApiResult) obj, (ApiResult) obj2);
  }
}
