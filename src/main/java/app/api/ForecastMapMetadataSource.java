/*
 * Declares a stream of ForecastMapV3Metadata results, each wrapped in ApiResult, that takes no
 * arguments.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastMapV3Metadata;
import io.reactivex.rxjava3.core.Observable;

public interface ForecastMapMetadataSource {

    public Observable<ApiResult<ForecastMapV3Metadata>> getMetadata();
}
