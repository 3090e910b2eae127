/*
 * Stateless callback shared through INSTANCE. Its a method casts the value to Throwable and passes
 * it to FragmentSpot.forwardIgnoreError.
 */
package app.args;

import com.galtevia.forecast.FragmentSpot;

public final class ForecastTimeErrorLogger implements w8.e_2 {

    public static final ForecastTimeErrorLogger INSTANCE = new ForecastTimeErrorLogger();

    private ForecastTimeErrorLogger() {
    }

    @Override
    public final void a(Object obj) {
        FragmentSpot.forwardIgnoreError((Throwable) obj);
    }
}
