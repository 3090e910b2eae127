/*
 * Callback bound to one FragmentSpotForecast. Its a method casts the value to Throwable and passes
 * it, with the fragment, to FragmentSpotForecast.handleError.
 */
package app.args;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastErrorHandler implements w8.e_2 {

    public final FragmentSpotForecast fragment;

    public SpotForecastErrorHandler(FragmentSpotForecast fragmentSpotForecast) {
        this.fragment = fragmentSpotForecast;
    }

    @Override
    public final void a(Object obj) {
        FragmentSpotForecast.handleError(fragment, (Throwable) obj);
    }
}
