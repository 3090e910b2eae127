/*
 * Stores a forecast model with a long time value and reads back the last time stored for a model.
 */
package app.forecast;

import com.galtevia.data.ForecastModel;

public interface ForecastModelStore {
    void storeModel(long j, ForecastModel forecastModel);

    long lastStoredTime(ForecastModel forecastModel);
}
