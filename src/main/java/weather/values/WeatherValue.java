/*
 * Reads one quantity from WeatherData, with a check for its presence.
 */
package weather.values;

import com.galtevia.data.WeatherData;

public interface WeatherValue {
    double getValue(WeatherData weatherData);

    boolean isAvailable(WeatherData weatherData);
}
