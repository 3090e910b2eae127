/*
 * Contract for loading spots as Observable streams of ApiResult, either several by a collection of
 * ids or one by id.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Spot;

import java.util.Collection;

import io.reactivex.rxjava3.core.Observable;

public interface SpotService {
    Observable<ApiResult<Collection<Spot>>> getSpots(Collection<String> spotIds);
    Observable<ApiResult<Spot>> getSpot(String spotId);
    Observable<ApiResult<Spot>> getSpotById(String spotId);
}
