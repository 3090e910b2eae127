/*
 * w8.b_2 implementation that captures a spot, the expected forecasts per day, a request of the
 * app.data ForecastMapV2Data type, and a time zone id when it is created. Each call to a casts
 * both arguments to ApiResult and passes them, after the captured values, to
 * WindPreviewWidget.combineAlertStateResult, returning its result.
 */
package app.widget;

import app.data.ForecastMapV2Data;

import com.galtevia.data.ApiResult;
import com.galtevia.data.Spot;

public final class WidgetUpdateCombiner implements w8.b_2 {
    public final ForecastMapV2Data forecastRequest;
    public final int forecastsPerDay;
    public final Spot spot;
    public final String timeZoneId;

    public WidgetUpdateCombiner(Spot spot, int forecastsPerDay, ForecastMapV2Data forecastRequest, String timeZoneId) {
        this.spot = spot;
        this.forecastsPerDay = forecastsPerDay;
        this.forecastRequest = forecastRequest;
        this.timeZoneId = timeZoneId;
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return WindPreviewWidget.combineAlertStateResult(this.spot, this.forecastsPerDay, this.forecastRequest, this.timeZoneId, (ApiResult) obj, (ApiResult) obj2);
    }
}
