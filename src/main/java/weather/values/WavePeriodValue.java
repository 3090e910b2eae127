/*
 * Reports wave period from WeatherData as an unconverted double; isAvailable returns false for a
 * null record or a NaN period.
 */
package weather.values;

import com.galtevia.data.WeatherData;

import kotlin.jvm.internal.Intrinsics;

public final class WavePeriodValue implements WeatherValue {
    @Override
    public boolean isAvailable(WeatherData weatherData) {
        return weatherData != null && !Float.isNaN(weatherData.getWavePeriod());
    }

    @Override
    public double getValue(WeatherData weatherData) {
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
        return weatherData.getWavePeriod();
    }
}
