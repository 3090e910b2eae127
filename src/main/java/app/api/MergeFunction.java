/*
 * Stateless shared function that casts both arguments to ApiResult and returns
 * ForecastMetadataRepository.mergeResults of the first with the second.
 */
package app.api;

import com.galtevia.data.ApiResult;

public final class MergeFunction implements w8.b_2 {

  public static final MergeFunction instance = new MergeFunction();

  private MergeFunction() {
  }

  @Override
  public final Object a(Object first, Object second) {
    return ForecastMetadataRepository.mergeResults((ApiResult) first, (ApiResult) second);
  }
}
