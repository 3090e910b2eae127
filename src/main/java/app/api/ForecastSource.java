/*
 * Declares a stream of forecast data for a given spot and forecast model, with each emission
 * wrapped in ApiResult.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;
import io.reactivex.rxjava3.core.Observable;

public interface ForecastSource {

    public Observable<ApiResult<ForecastData>> getForecast(Spot spot, ForecastModel model);
}
