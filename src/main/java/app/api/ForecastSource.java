package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;

public interface ForecastSource {

    public t8.f_2<ApiResult<ForecastData>> getForecast(Spot spot, ForecastModel model);
}
