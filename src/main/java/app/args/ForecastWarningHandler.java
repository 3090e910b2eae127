/*
 * Stateless callback shared through INSTANCE. Its a method casts the value to Throwable and passes
 * it to SpotReportFragment.onError.
 */
package app.args;

import com.galtevia.forecast.SpotReportFragment;

public final class ForecastWarningHandler implements w8.e_2 {

    public static final ForecastWarningHandler INSTANCE = new ForecastWarningHandler();

    private ForecastWarningHandler() {
    }

    @Override
    public final void a(Object obj) {
        SpotReportFragment.onError((Throwable) obj);
    }
}
