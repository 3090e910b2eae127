/*
 * Reports wind direction from WeatherData as a double; isAvailable returns false for a null record
 * or a direction equal to 999.
 */
package weather.values;

import com.galtevia.data.WeatherData;

import kotlin.jvm.internal.Intrinsics;

public final class WindDirectionValue implements WeatherValue {
    @Override
    public boolean isAvailable(WeatherData weatherData) {
        return weatherData != null && weatherData.getWindDirection() != 999;
    }

    @Override
    public double getValue(WeatherData weatherData) {
        Intrinsics.checkNotNullParameter(weatherData, "weatherData");
        return weatherData.getWindDirection();
    }
}
