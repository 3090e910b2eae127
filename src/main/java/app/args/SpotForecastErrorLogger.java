/*
 * Stateless callback shared through INSTANCE. Its a method casts the value to Throwable and passes
 * it to FragmentSpotForecast.handleIgnoredError.
 */
package app.args;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastErrorLogger implements w8.e_2 {

    public static final SpotForecastErrorLogger INSTANCE = new SpotForecastErrorLogger();

    private SpotForecastErrorLogger() {
    }

    @Override
    public final void a(Object obj) {
        FragmentSpotForecast.handleIgnoredError((Throwable) obj);
    }
}
