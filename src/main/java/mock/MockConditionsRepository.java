/*
 * Answers both endpoint methods locally with Observable.just, so the values are fixed when the
 * method is called, not when it is subscribed. Every conditions object is a report (isFromReport
 * true, not updating) whose time is the current moment rounded down to ten minutes.
 */
package mock;

import app.api.SourceTag;
import app.forecast.ApiEndpoint;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.CurrentConditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import io.reactivex.rxjava3.core.Observable;

/**
 * Current conditions of the test environment: made-up reports (MockWeatherData) of the current
 * ten minutes, without any request. Each result expires after ten minutes.
 */
public final class MockConditionsRepository implements ApiEndpoint {
    private static final long TEN_MINUTES = 600000L;

    private static CurrentConditions conditions(String spotId, long now, ApiTimeData apiTimeData) {
        // Rounds down to a ten-minute boundary: for now = 1,000,000 ms, 1,000,000 % 600,000 =
        // 400,000, so the report time is 600,000.
        long reportTime = now - now % TEN_MINUTES;
        return new CurrentConditions(spotId, MockWeatherData.create(reportTime, spotId), true,
                apiTimeData, false);
    }

    @Override
    public Observable<ApiResult<CurrentConditions>> getCurrentConditions(String spotId, SourceTag source) {
        long now = System.currentTimeMillis();
        // The result's time data expires ten minutes after the call.
        ApiTimeData apiTimeData = new ApiTimeData(now + TEN_MINUTES);
        return Observable.just(ApiResult.Companion.success(apiTimeData, conditions(spotId, now, apiTimeData)));
    }

    @Override
    public Observable<ApiResult<Collection<CurrentConditions>>> getCurrentConditionsList(Collection<String> spotIds, SourceTag source) {
        // One clock reading serves the whole list, so all spots share the report time and the same
        // ApiTimeData; an empty spotIds gives an empty successful list.
        long now = System.currentTimeMillis();
        ApiTimeData apiTimeData = new ApiTimeData(now + TEN_MINUTES);
        List<CurrentConditions> list = new ArrayList<>();
        for (String spotId : spotIds) {
            list.add(conditions(spotId, now, apiTimeData));
        }
        return Observable.just(ApiResult.Companion.success(apiTimeData, (Collection<CurrentConditions>) list));
    }
}
