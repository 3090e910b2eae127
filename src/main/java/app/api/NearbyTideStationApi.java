/*
 * Contract for streaming the tide stations near a spot, each as an ApiResult list.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.NearbyTideStation;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public interface NearbyTideStationApi {
    Observable<ApiResult<List<NearbyTideStation>>> getNearbyTideStations(String spotId);
}
