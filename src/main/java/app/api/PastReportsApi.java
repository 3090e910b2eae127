package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.PastReportsData;

/**
 * Past reports are requested per spot id together with its last-modified value.
 */
public interface PastReportsApi {

  /**
   * Single call getPastReports for a spot.
   *
   * @return answer will contain a PastReportsData or error response
   */
  t8.f_2<ApiResult<PastReportsData>> getPastReports(String spotId, long spotLastModified);
}
