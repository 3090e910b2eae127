/*
 * Callback bound to one FragmentSpotForecast. Its a method casts the value to Throwable and passes
 * it, with the fragment, to FragmentSpotForecast.handleLoadError.
 */
package app.args;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastFailureHandler implements w8.e_2 {

    public final FragmentSpotForecast fragment;

    public SpotForecastFailureHandler(FragmentSpotForecast fragmentSpotForecast) {
        this.fragment = fragmentSpotForecast;
    }

    @Override
    public final void a(Object obj) {
        FragmentSpotForecast.handleLoadError(fragment, (Throwable) obj);
    }
}
