/*
 * Stateless singleton that derives WeatherData from an index and a time, and blocks threads for
 * the forecast, report and conditions sources.
 */
package app.forecast.source;

import com.galtevia.data.Direction;
import com.galtevia.data.WeatherData;

public final class WeatherDataFactory {
    public static final WeatherDataFactory INSTANCE = new WeatherDataFactory();

    private WeatherDataFactory() {
    }

    public final WeatherData createWeatherData(int i, long time) {
        // For example, i = 3 gives 3.0, 12.0, -21.0, 75, 0 from integer division, 9 and 30; (i *
        // 10) % 100 cycles through 0 to 90.
        return new WeatherData(time, (float) i, (float) (i + 9), Direction.values()[i % Direction.values().length].getDegrees(), (float) (i - 24), 99.0f, 1000.0f, i * 25, Direction.values()[i % Direction.values().length].getDegrees(), i / 10, i * 3, (i * 10) % 100, -1, 2, null);
    }

    public final void pause(int millis) {
        try {
            // An interrupt ends the sleep early and the method returns normally.
            Thread.sleep((long) millis);
        } catch (InterruptedException ignored) {
        }
    }
}
