/*
 * Shared helper for every widget kind. It maps a ForecastPanelType to its provider class, its
 * forecast model and the authorization feature it needs. It trims forecast data down to whole
 * days. It also starts one throttled refresh of all widgets. startWidgetUpdate records the time of
 * each refresh in private preferences and skips calls that come within a second of the last one.
 * Otherwise it builds the three widget updaters and merges their five per-type update streams with
 * combineLatest. refreshWidgets runs that refresh on the io scheduler and logs synchronous
 * failures. The object itself holds no state, so the only thing shared between calls is the stored
 * timestamp.
 */
package app.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;

import app.forecast.AuthorizationService;
import app.forecast.ForecastPanelType;
import app.util.CalendarFields;

import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.WeatherData;
import com.galtevia.widget.CurrentConditionsWidgetProvider;
import com.galtevia.widget.LargePanelWidgetProvider;
import com.galtevia.widget.WindPreviewWidgetProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class WidgetHelper {
    public static final WidgetHelper INSTANCE = new WidgetHelper();

    private WidgetHelper() {
    }

    /**
     * Ignores all five inputs. The combined stream therefore emits true each time any of the five
     * update streams emits, once every one of them has emitted at least once.
     */
    private static final Boolean allTrue(Boolean bool, Boolean bool2, Boolean bool3, Boolean bool4, Boolean bool5) {
        return true;
    }

    /**
     * Public static entry point that FiveBooleanCombiner calls.
     */
    public static final Boolean combineWidgetFlags(Boolean bool, Boolean bool2, Boolean bool3, Boolean bool4, Boolean bool5) {
        return allTrue(bool, bool2, bool3, bool4, bool5);
    }

    // Keeps only the days that contain the full number of forecasts for the widget's model.
    public final ForecastData filterCompleteDays(ForecastData forecastData, ForecastPanelType widgetType, TimeZone timeZone) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(forecastData, "forecastData");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(widgetType, "widgetType");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        CalendarFields calendarFields = new CalendarFields(timeZone);
        // The expected count comes from the model that the panel type maps to, so SUPERFORECAST
        // types use SFC's per-day count and all other types use GFS's.
        int forecastsPerDay = getWidgetForecastModel(widgetType).getForecastsPerDay();
        List<WeatherData> forecasts = forecastData.getForecasts();
        ArrayList arrayList = new ArrayList();
        int lastIndex = forecasts.size() - 1;
        int size = forecasts.size();
        int currentDay = -1;
        int index = 0;
        int dayCount = 0;
        int dayStart = 0;
        // Walks the forecasts in list order, grouping consecutive entries by day of year in the
        // given time zone. It flushes a group when the day changes or the last entry is reached.
        // The input must therefore be sorted by time for a day's entries to stay together.
        if (size - 1 >= 0) {
            do {
                int position = index;
                index++;
                int dayOfYear = calendarFields.getDayOfYear(forecasts.get(position).getDateUTC());
                if (dayOfYear == currentDay) {
                    dayCount++;
                }
                // Example with forecastsPerDay 3 and days A,A,A,B,B,B. At index 3 the day changes
                // with a count of 3, so entries 0..2 are kept. At the last index the count reaches
                // 3 again, so entries 3..5 are kept. On the first entry currentDay is -1 and
                // dayCount is 0, so nothing is added then.
                if (dayOfYear != currentDay || position == lastIndex) {
                    if (dayCount == forecastsPerDay) {
                        arrayList.addAll(forecasts.subList(dayStart, dayStart + dayCount));
                    }
                    // Starts the next group at the entry that opened the new day, counting that
                    // entry as 1.
                    dayCount = 1;
                    dayStart = position;
                    currentDay = dayOfYear;
                }
            } while (index <= size - 1);
        }
        // Only the forecast list is filtered, while the API time data and wind alert matches pass
        // through unchanged.
        return new ForecastData(forecastData.getApiTimeData(), arrayList, forecastData.getWindAlertMatches());
    }

    public final Class<? extends AppWidgetProvider> getWidgetProviderClass(ForecastPanelType widgetType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(widgetType, "widgetType");
        switch (widgetType) {
            case FORECAST:
                return WindPreviewWidgetProvider.class;
            case SUPERFORECAST:
                return WindPreviewWidgetProvider.class;
            case FORECAST_LARGE_PANEL:
                return LargePanelWidgetProvider.class;
            case SUPERFORECAST_LARGE_PANEL:
                return LargePanelWidgetProvider.class;
            // Covers CURRENT_CONDITIONS and any other panel type not listed above.
            default:
                return CurrentConditionsWidgetProvider.class;
        }
    }

    public final ForecastModel getWidgetForecastModel(ForecastPanelType widgetType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(widgetType, "widgetType");
        return (widgetType == ForecastPanelType.SUPERFORECAST || widgetType == ForecastPanelType.SUPERFORECAST_LARGE_PANEL) ? ForecastModel.SFC : ForecastModel.GFS;
    }

    public final AuthorizationService.AuthorizationFeature getWidgetUpdateMode(ForecastPanelType widgetType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(widgetType, "widgetType");
        // Returns null for current conditions widgets, so callers must handle a missing feature.
        // Every other type requires FORECAST_WIDGETS.
        if (widgetType == ForecastPanelType.CURRENT_CONDITIONS) {
            return null;
        }
        return AuthorizationService.AuthorizationFeature.FORECAST_WIDGETS;
    }

    public final void refreshWidgets(Context applicationContext) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
        // The catch only sees exceptions thrown while building and subscribing to the stream.
        // Errors the stream emits later do not reach it, since subscribe() is called without an
        // error handler.
        try {
            io.reactivex.rxjava3.core.Scheduler ioScheduler = schedulers.Schedulers.io();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ioScheduler, "io()");
            startWidgetUpdate(applicationContext, ioScheduler).subscribe();
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }

    public final io.reactivex.rxjava3.core.Observable<Boolean> startWidgetUpdate(Context applicationContext, io.reactivex.rxjava3.core.Scheduler backgroundScheduler) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(backgroundScheduler, "backgroundScheduler");
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = applicationContext.getSharedPreferences("widget_helper", 0);
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - settings.getLong("last_update", 0L);
        // Throttles to one refresh per second. If the last update was at 10,000 ms and the call
        // comes at 10,800, elapsed is 800, so the call returns just(false) without touching any
        // widget. A negative elapsed, from a clock set back, skips the throttle and refreshes.
        if (elapsed <= 1000 && elapsed >= 0) {
            io.reactivex.rxjava3.core.Observable<Boolean> skipped = io.reactivex.rxjava3.core.Observable.just(Boolean.FALSE);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(skipped, "just(false)");
            return skipped;
        }
        // The time is stored before any stream is built, so even a refresh that later fails blocks
        // further calls for the next second.
        settings.edit().putLong("last_update", currentTimeMillis).apply();
        CurrentConditionsWidget currentConditionsWidget = new CurrentConditionsWidget(applicationContext);
        WindPreviewWidget windPreviewWidget = new WindPreviewWidget(applicationContext);
        LargePanelWidget largePanelWidget = new LargePanelWidget(applicationContext);
        // combineLatest emits nothing until each of the five streams has emitted. If any of them
        // completes without emitting, the combined stream never emits true.
        io.reactivex.rxjava3.core.Observable combined = io.reactivex.rxjava3.core.Observable.combineLatest(currentConditionsWidget.updateAll(backgroundScheduler), windPreviewWidget.updateWidgets(ForecastPanelType.FORECAST, backgroundScheduler), windPreviewWidget.updateWidgets(ForecastPanelType.SUPERFORECAST, backgroundScheduler), largePanelWidget.updateWidgets(ForecastPanelType.FORECAST_LARGE_PANEL, backgroundScheduler), largePanelWidget.updateWidgets(ForecastPanelType.SUPERFORECAST_LARGE_PANEL, backgroundScheduler), FiveBooleanCombiner.INSTANCE);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(combined, "combineLatest(\n         \u2026{ _, _, _, _, _ -> true }");
        return combined;
    }
}
