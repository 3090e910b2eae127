/*
 * Contract for loading the domain mask tiles of a forecast map model within a bounding box,
 * returned together as one ApiResult list, plus the trim callback.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.BoundingBox;
import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.maps.DomainMask;

import java.util.List;
import io.reactivex.rxjava3.core.Single;

public interface ForecastMapSource extends TrimMemoryListener {
    Single<ApiResult<List<DomainMask>>> loadForecastMap(ForecastMapModelData forecastMapModelData, BoundingBox boundingBox, int i, ForecastMapModelData.Parameter parameter);
}
