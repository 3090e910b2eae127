/*
 * Reads wave height from WeatherData and converts it from meters into the preferred unit. The unit
 * is read once in the constructor, so a later preference change takes effect only in a new
 * instance.
 */
package weather.values;

import app.preferences.PreferenceStore;

import com.galtevia.data.WeatherData;
import com.galtevia.units.HeightUnit;

import kotlin.jvm.internal.Intrinsics;

public final class WaveHeightValue implements WeatherValue {
    private final HeightUnit unit;

    public WaveHeightValue(PreferenceStore preferenceStore) {
        Intrinsics.checkNotNullParameter(preferenceStore, "preferences");
        this.unit = preferenceStore.getWaveHeightUnit();
    }

    @Override
    public boolean isAvailable(WeatherData weatherData) {
        // A NaN height, or no record at all, counts as unavailable.
        return weatherData != null && !Float.isNaN(weatherData.getWaveHeight());
    }

    @Override
    public double getValue(WeatherData weatherData) {
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
        return this.unit.fromMeters(weatherData.getWaveHeight());
    }
}
