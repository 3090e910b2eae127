package demo;

import app.forecast.SpotSource;

import com.galtevia.data.ApiResult;
import com.galtevia.data.PastReportsData;
import com.galtevia.data.WeatherData;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.core.Observable;
import mock.MockWeatherData;

/**
 * Past reports of the demo environment: the live results of the wrapped service, with the weather
 * values of each report replaced by made-up ones (MockWeatherData) for the same time. Report
 * times, time data and errors stay as the live service gives them.
 */
public final class DemoPastReportsService implements SpotSource {
    private final SpotSource delegate;

    public DemoPastReportsService(SpotSource delegate) {
        this.delegate = delegate;
    }

    private static ApiResult<PastReportsData> demoResult(ApiResult<PastReportsData> result, String spotId) {
        PastReportsData pastReportsData = result.getData();
        if (pastReportsData == null) {
            return result;
        }
        List<WeatherData> demoReports = new ArrayList<>();
        for (WeatherData weatherData : pastReportsData.getPastReports()) {
            demoReports.add(MockWeatherData.replaceValues(weatherData, spotId));
        }
        return ApiResult.Companion.from(result,
                new PastReportsData(demoReports, pastReportsData.getApiTimeData()));
    }

    @Override
    public Observable<ApiResult<PastReportsData>> getPastReports(String spotId, long since) {
        return delegate.getPastReports(spotId, since).map(result -> demoResult(result, spotId));
    }
}
