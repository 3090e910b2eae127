package app.widget;

import app.data.ForecastMapV2Data;

/**
 * Passes each loaded ForecastMapV2Data to the held CurrentConditionsWidget's loader.
 */
public final class ForecastLoadConsumer implements w8.e_2 {
    public final CurrentConditionsWidget forecastRepository;

    public ForecastLoadConsumer(CurrentConditionsWidget forecastRepository) {
        this.forecastRepository = forecastRepository;
    }

    @Override
    public final void a(Object obj) {
        CurrentConditionsWidget.loadForecastMap(this.forecastRepository, (ForecastMapV2Data) obj);
    }
}
