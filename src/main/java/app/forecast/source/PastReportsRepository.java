/*
 * Serves past reports as an Observable that emits one PastReportsData and completes.
 * getPastReports null-checks the spot id and returns an Observable.create built on
 * ReportsSource.INSTANCE. Its subscribe calls emitPastReports and so emitReports on the
 * subscribing thread. The reports depend on neither the spot id nor the timestamp, and each
 * subscription recomputes them from the current time.
 */
package app.forecast.source;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.forecast.SpotSource;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.PastReportsData;
import com.galtevia.data.WeatherData;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public final class PastReportsRepository implements SpotSource {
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

    public static void emitPastReports(ObservableEmitter emitter) {
        emitReports(emitter);
    }

    private final Observable<ApiResult<PastReportsData>> pastReportsObservable() {
        Observable<ApiResult<PastReportsData>> create = Observable.create(ReportsSource.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(create, "create { e ->\n          … e.onComplete()\n        }");
        return create;
    }

    // Emits 60 half-hourly reports going back from now, then completes.
    private static final void emitReports(ObservableEmitter emitter) {
        int next;
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList<WeatherData> arrayList = new ArrayList<>();
        int i = 0;
        do {
            next = i + 1;
            // Entry i is stamped i * 30 minutes before now, and the 60000L literal makes the
            // product a long. Index 0 is the newest entry; i = 59 gives 106,200,000 ms, or 29.5
            // hours back.
            arrayList.add(WeatherDataFactory.INSTANCE.createWeatherData(i, currentTimeMillis - i * 60000L * 30));
            i = next;
        } while (next < 60);
        // The one-second sleep blocks the subscribing thread before the single emission.
        WeatherDataFactory.INSTANCE.pause(1000);
        PastReportsData pastReportsData = new PastReportsData(arrayList, new ApiTimeData());
        emitter.onNext(new ApiResult(pastReportsData.getApiTimeData(), pastReportsData, null));
        emitter.onComplete();
    }

    @Override // app.forecast.SpotSource
    public Observable<ApiResult<PastReportsData>> getPastReports(String spotId, long timestamp) {
        Intrinsics.checkNotNullParameter(spotId, "spotId");
        return pastReportsObservable();
    }
}
