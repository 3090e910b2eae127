package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Spot;
import com.galtevia.data.tide.TideData;

import reactive.RxStream;

/**
 * Tide data for a spot, delivered as a stream of ApiResult values.
 */
public interface TideApi {
    RxStream<ApiResult<TideData>> getTideData(Spot spot);
}
