package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastMapV3Metadata;

public interface ForecastMapMetadataSource {

    public t8.f_2<ApiResult<ForecastMapV3Metadata>> getMetadata();
}
