package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Spot;

import java.util.Collection;

import reactive.RxStream;

/**
 * Spot lookups delivered as streams of ApiResult, either for a batch of ids or for a single id.
 */
public interface SpotService {
    RxStream<ApiResult<Collection<Spot>>> getSpots(Collection<String> spotIds);
    RxStream<ApiResult<Spot>> getSpot(String spotId);
    RxStream<ApiResult<Spot>> getSpotById(String spotId);
}
