package demo;

import app.forecast.ForecastSource;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;
import com.galtevia.data.WeatherData;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.core.Observable;
import mock.MockWeatherData;

/**
 * Forecasts of the demo environment: the live results of the wrapped source, with the weather
 * values of each step replaced by made-up ones (MockWeatherData) for the same time. Steps, tides,
 * wind alert matches, time data and errors stay as the live source gives them.
 */
public final class DemoForecastSource implements ForecastSource {
    private final ForecastSource delegate;

    public DemoForecastSource(ForecastSource delegate) {
        this.delegate = delegate;
    }

    private static ApiResult<ForecastData> demoResult(ApiResult<ForecastData> result, Spot spot) {
        ForecastData forecastData = result.getData();
        if (forecastData == null) {
            return result;
        }
        List<WeatherData> demoForecasts = new ArrayList<>();
        for (WeatherData weatherData : forecastData.getForecasts()) {
            demoForecasts.add(MockWeatherData.replaceValues(weatherData, spot.getSpotId()));
        }
        ForecastData demoData = new ForecastData(forecastData.getApiTimeData(), demoForecasts,
                forecastData.getWindAlertMatches());
        return ApiResult.Companion.from(result, demoData);
    }

    @Override
    public Observable<ApiResult<ForecastData>> getForecast(Spot spot, ForecastModel model) {
        return delegate.getForecast(spot, model).map(result -> demoResult(result, spot));
    }
}
