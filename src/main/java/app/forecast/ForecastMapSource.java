package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.BoundingBox;
import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.maps.DomainMask;

import java.util.List;

public interface ForecastMapSource extends TrimMemoryListener {
    /**
     * Loads forecast map masks for a model and parameter inside a bounding box.
     */
    t8.l_2<ApiResult<List<DomainMask>>> loadForecastMap(ForecastMapModelData forecastMapModelData, BoundingBox boundingBox, int i, ForecastMapModelData.Parameter parameter);
}
