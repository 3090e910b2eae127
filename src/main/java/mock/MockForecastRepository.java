package mock;

import app.forecast.ForecastSource;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;

import io.reactivex.rxjava3.core.Observable;

/**
 * Forecasts of the test environment: made-up steps (MockWeatherData) from the current step on, at
 * the model's step length, without any request; ten days for GFS, three for the superforecast.
 * No step matches a wind alert. Each result expires after one hour.
 */
public final class MockForecastRepository implements ForecastSource {
    private static final long HOUR = 3600000L;

    @Override
    public Observable<ApiResult<ForecastData>> getForecast(Spot spot, ForecastModel model) {
        long now = System.currentTimeMillis();
        long step = 24 * HOUR / model.getForecastsPerDay();
        int days = model.isSuperforecast() ? 3 : 10;
        ApiTimeData apiTimeData = new ApiTimeData(now + HOUR);
        ForecastData forecastData = new ForecastData(apiTimeData, days * model.getForecastsPerDay());
        long first = now - now % step;
        for (int i = 0; i < days * model.getForecastsPerDay(); i++) {
            forecastData.addForecast(MockWeatherData.create(first + i * step, spot.getSpotId()));
        }
        return Observable.just(ApiResult.Companion.success(apiTimeData, forecastData));
    }
}
