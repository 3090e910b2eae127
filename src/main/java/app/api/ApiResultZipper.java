/*
 * Combines two ApiResult values through SpotRepository.mergeSpotResults, exposed as a stateless
 * singleton implementing the two-argument w8.b_2 callback.
 */
package app.api;

import com.galtevia.data.ApiResult;

public final class ApiResultZipper implements w8.b_2 {
  public static final ApiResultZipper INSTANCE = new ApiResultZipper();

  private ApiResultZipper() {}

  @Override
  public final Object a(Object t1, Object t2) {
    return SpotRepository.mergeSpotResults((ApiResult) t1, (ApiResult) t2);
  }
}
