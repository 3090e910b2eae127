package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.PastReportsData;
import io.reactivex.rxjava3.core.Observable;

/**
 * Past reports are requested per spot id together with its last-modified value.
 */
public interface PastReportsApi {

  /**
   * Single call getPastReports for a spot.
   *
   * @return answer will contain a PastReportsData or error response
   */
  Observable<ApiResult<PastReportsData>> getPastReports(String spotId, long spotLastModified);
}
