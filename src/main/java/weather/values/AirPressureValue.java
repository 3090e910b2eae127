/*
 * Reads air pressure from WeatherData and converts it from hPa into the unit chosen in
 * preferences. The unit is read once in the constructor, so a later preference change takes effect
 * only in a new instance.
 */
package weather.values;

import app.preferences.PreferenceStore;

import com.galtevia.data.WeatherData;
import com.galtevia.units.AirPressureUnit;

import kotlin.jvm.internal.Intrinsics;

public final class AirPressureValue implements WeatherValue {
    private final AirPressureUnit unit;

    public AirPressureValue(PreferenceStore preferenceStore) {
        Intrinsics.checkNotNullParameter(preferenceStore, "preferences");
        this.unit = preferenceStore.getAirPressureUnit();
    }

    @Override
    public boolean isAvailable(WeatherData weatherData) {
        // A NaN pressure, or no record at all, counts as unavailable.
        return weatherData != null && !Float.isNaN(weatherData.getAirPressure());
    }

    @Override
    public double getValue(WeatherData weatherData) {
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
        return this.unit.fromHPa(weatherData.getAirPressure());
    }
}
