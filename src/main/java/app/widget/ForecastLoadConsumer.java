/*
 * RxJava Consumer bound to one CurrentConditionsWidget at construction: it passes that widget and
 * each received ForecastMapV2Data (the common package type) to CurrentConditionsWidget.onTuple.
 */
package app.widget;

import common.ForecastMapV2Data;

public final class ForecastLoadConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final CurrentConditionsWidget forecastRepository;

    public ForecastLoadConsumer(CurrentConditionsWidget forecastRepository) {
        this.forecastRepository = forecastRepository;
    }

    @Override
    public final void accept(Object obj) {
        CurrentConditionsWidget.onTuple(this.forecastRepository, (ForecastMapV2Data) obj);
    }
}
