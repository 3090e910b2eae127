package mock;

import com.galtevia.data.WeatherData;

/**
 * Made-up but plausible weather for the test and demo environments, the same for the same spot and
 * time. Wind follows a daily cycle (strongest in the afternoon, about 4 to 26 knots), the air
 * temperature a smaller one; rain never falls. Units as in WeatherData.
 */
public final class MockWeatherData {
    private static final long HOUR = 3600000L;

    private MockWeatherData() {
    }

    public static WeatherData create(long dateUTC, String spotId) {
        return create(dateUTC, spotId, null);
    }

    /** The made-up values for the spot at the time of the given data, which keeps its tide. */
    public static WeatherData replaceValues(WeatherData weatherData, String spotId) {
        return create(weatherData.getDateUTC(), spotId, weatherData.getTide());
    }

    private static WeatherData create(long dateUTC, String spotId,
                                      com.galtevia.data.tide.TideEntry tide) {
        int seed = Math.abs(spotId.hashCode() % 360);
        double hourOfDay = (dateUTC % (24 * HOUR)) / (double) HOUR;
        double dayCycle = Math.sin(2 * Math.PI * (hourOfDay - 9) / 24);
        float windSpeed = (float) (15 + 9 * dayCycle + seed % 3);
        float gustsSpeed = windSpeed * 1.3f;
        int windDirection = (seed + (int) hourOfDay * 5) % 360;
        float airTemperature = (float) (17 + 5 * dayCycle);
        float waveHeight = 0.3f + windSpeed * 0.08f;
        float wavePeriod = 4 + windSpeed * 0.2f;
        float airPressure = (float) (1013 + 6 * Math.cos(2 * Math.PI * dateUTC / (5 * 24 * HOUR)));
        int cloudCover = (seed + (int) hourOfDay * 4) % 101;
        int humidity = 60 + (seed + (int) hourOfDay) % 25;
        return new WeatherData(dateUTC,
                windSpeed,
                gustsSpeed,
                windDirection,
                airTemperature,
                Float.NaN,
                airTemperature,
                waveHeight,
                windDirection,
                wavePeriod,
                airPressure,
                cloudCover,
                humidity,
                -1,
                tide,
                0f);
    }
}
