package mock;

import app.forecast.SpotSource;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.PastReportsData;
import com.galtevia.data.WeatherData;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.core.Observable;

/**
 * Past reports of the test environment: made-up reports (MockWeatherData) every ten minutes,
 * oldest first, without any request. As with the API, a positive start time asks for the day
 * following it, otherwise for the last 24 hours. Each result expires after ten minutes.
 */
public final class MockPastReportsRepository implements SpotSource {
    private static final long TEN_MINUTES = 600000L;
    private static final long DAY = 86400000L;

    @Override
    public Observable<ApiResult<PastReportsData>> getPastReports(String spotId, long since) {
        long now = System.currentTimeMillis();
        long from = since > 0L ? since : now - DAY;
        long until = Math.min(from + DAY, now);
        List<WeatherData> reports = new ArrayList<>();
        for (long time = from - from % TEN_MINUTES + TEN_MINUTES; time <= until; time += TEN_MINUTES) {
            reports.add(MockWeatherData.create(time, spotId));
        }
        ApiTimeData apiTimeData = new ApiTimeData(now + TEN_MINUTES);
        return Observable.just(ApiResult.Companion.success(apiTimeData, new PastReportsData(reports, apiTimeData)));
    }
}
