/*
 * Produces forecasts for a spot as an Observable that emits twice and then completes. getForecast
 * creates a new single-thread executor on each call and passes it, with the model, the spot and
 * itself, to RenderCompleteListener inside Observable.create. submitForecasts wraps the emitting
 * work in a ForecastEmitterRunnable and submits it, so emitForecasts runs on the executor thread.
 * Each result is built by buildForecastData, which spaces 96 WeatherData entries by an interval
 * chosen from the model.
 */
package app.forecast.source;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.forecast.ForecastSource;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.ForecastData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;
import com.galtevia.data.WeatherData;
import com.galtevia.data.tide.TideEntry;
import com.galtevia.data.tide.TideStage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public final class ForecastRepository implements ForecastSource {
    static {
        new SyntheticAccess(null);
    }

    public static final class SyntheticAccess {
        private SyntheticAccess() {
        }

        public SyntheticAccess(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static void submitForecasts(ExecutorService executorService, ForecastModel forecastModel, ForecastRepository forecastRepository, Spot spot, ObservableEmitter emitter) {
        submitTask(executorService, forecastModel, forecastRepository, spot, emitter);
    }

    public static void emitForecasts(ForecastModel forecastModel, ForecastRepository forecastRepository, Spot spot, ObservableEmitter emitter) {
        emitForecastsNow(forecastModel, forecastRepository, spot, emitter);
    }

    /**
     * The Future returned by submit is not kept, so results reach the caller only through the
     * emitter.
     */
    private static final void submitTask(ExecutorService executorService, ForecastModel forecastModel, ForecastRepository forecastRepository, Spot spot, ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(forecastModel, "$forecastModel");
        Intrinsics.checkNotNullParameter(forecastRepository, "this$0");
        Intrinsics.checkNotNullParameter(spot, "$spot");
        executorService.submit(new ForecastEmitterRunnable(forecastModel, forecastRepository, spot, emitter));
    }

    private static final void emitForecastsNow(ForecastModel forecastModel, ForecastRepository forecastRepository, Spot spot, ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(forecastModel, "$forecastModel");
        Intrinsics.checkNotNullParameter(forecastRepository, "this$0");
        Intrinsics.checkNotNullParameter(spot, "$spot");
        // Both builds use this one start time, so the two emissions have entries at identical
        // times and differ only in the ApiTimeData passed in.
        long currentTimeMillis = System.currentTimeMillis();
        // One hour in milliseconds for the SFC model; any other model gets three hours. With 96
        // entries the forecast therefore spans 95 or 285 hours past the start.
        long interval = 3600000;
        // The whole sequence takes about four seconds: 500 ms, then 3000 ms between the two
        // results, then 500 ms before completion.
        WeatherDataFactory.INSTANCE.pause(500);
        if (forecastModel != ForecastModel.SFC) {
            interval = 10800000;
        }
        ForecastData buildForecastData = forecastRepository.buildForecastData(new ApiTimeData(), currentTimeMillis, interval, spot.getFeatures().getHasTides());
        Timber.Tree logger = Timber.asTree();
        logger.d("forecasts emit #1 %s", forecastModel);
        emitter.onNext(new ApiResult(buildForecastData.getApiTimeData(), buildForecastData, null));
        WeatherDataFactory.INSTANCE.pause(3000);
        // The second result carries times one second and 100 ms before the start and ten seconds
        // after it, where the first used a default ApiTimeData.
        ApiTimeData apiTimeData = new ApiTimeData(currentTimeMillis - 1000, currentTimeMillis - 100, currentTimeMillis + 10000);
        ForecastData buildForecastData2 = forecastRepository.buildForecastData(apiTimeData, currentTimeMillis, interval, spot.getFeatures().getHasTides());
        logger.d("forecasts emit #2 %s", forecastModel);
        emitter.onNext(new ApiResult(apiTimeData, buildForecastData2, null));
        WeatherDataFactory.INSTANCE.pause(500);
        logger.d("forecasts complete %s", forecastModel);
        emitter.onComplete();
    }

    // Builds 96 consecutive forecast entries starting at startTime, optionally with tide data attached.
    private final ForecastData buildForecastData(ApiTimeData apiTimeData, long startTime, long interval, boolean hasTides) {
        // Entries are added in index order, so index i lands at startTime + i * interval; for SFC,
        // i = 2 lands 7,200,000 ms after the start.
        ForecastData forecastData = new ForecastData(apiTimeData);
        int i = 0;
        do {
            int next = i + 1;
            long offset = ((long) i) * interval;
            long time = startTime + offset;
            WeatherData createWeatherData = WeatherDataFactory.INSTANCE.createWeatherData(i, time);
            if (hasTides) {
                // Every tide entry uses height 2.0 and startTime as its third value. The stage
                // cycles through TideStage.values() by index, so with n stages, index n gets the
                // first stage again.
                createWeatherData = createWeatherData.attachTide(new TideEntry(time, 2.0f, startTime, TideStage.values()[i % TideStage.values().length]));
            }
            forecastData.addForecast(createWeatherData);
            i = next;
        } while (i < 96);
        return forecastData;
    }

    @Override // app.forecast.ForecastSource
    public Observable<ApiResult<ForecastData>> getForecast(Spot spot, ForecastModel forecastModel) {
        Intrinsics.checkNotNullParameter(spot, "spot");
        Intrinsics.checkNotNullParameter(forecastModel, "forecastModel");
        // Each call builds its own executor; none is shared between calls.
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Observable<ApiResult<ForecastData>> create = Observable.create(new RenderCompleteListener(newSingleThreadExecutor, forecastModel, this, spot));
        Intrinsics.checkNotNullExpressionValue(create, "create { e ->\n          …\n            }\n\n        }");
        return create;
    }
}
