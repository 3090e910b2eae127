/*
 * Reads air temperature from WeatherData and converts it from Celsius into the preferred unit. The
 * unit is read once in the constructor, so a later preference change takes effect only in a new
 * instance.
 */
package weather.values;

import app.preferences.PreferenceStore;

import com.galtevia.data.WeatherData;
import com.galtevia.units.TemperatureUnit;

import kotlin.jvm.internal.Intrinsics;

public final class AirTemperatureValue implements WeatherValue {
    private final TemperatureUnit unit;

    public AirTemperatureValue(PreferenceStore preferenceStore) {
        Intrinsics.checkNotNullParameter(preferenceStore, "preferences");
        this.unit = preferenceStore.getTemperatureUnit();
    }

    @Override
    public boolean isAvailable(WeatherData weatherData) {
        // A NaN temperature, or no record at all, counts as unavailable.
        return weatherData != null && !Float.isNaN(weatherData.getAirTemperature());
    }

    @Override
    public double getValue(WeatherData weatherData) {
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
        return this.unit.fromCelsius(weatherData.getAirTemperature());
    }
}
