/*
 * Stateless RxJava Function singleton: it casts its input to the common package's
 * ForecastMapV2Data and returns CurrentConditionsWidget.tupleResult for it.
 */
package app.widget;

import common.ForecastMapV2Data;

public final class ForecastResultMapper implements io.reactivex.rxjava3.functions.Function {
    public static final ForecastResultMapper INSTANCE = new ForecastResultMapper();

    private ForecastResultMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        return CurrentConditionsWidget.tupleResult((ForecastMapV2Data) obj);
    }
}
