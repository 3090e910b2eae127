/*
 * Callback bound to one FragmentSpotForecast. Its a method casts the value to o9.k_2 and passes
 * it, with the fragment, to FragmentSpotForecast.handleForecastResult.
 */
package app.args;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastResultHandler implements w8.e_2 {

    public final FragmentSpotForecast fragment;

    public SpotForecastResultHandler(FragmentSpotForecast fragmentSpotForecast) {
        this.fragment = fragmentSpotForecast;
    }

    @Override
    public final void a(Object obj) {
        FragmentSpotForecast.handleForecastResult(fragment, (o9.k_2) obj);
    }
}
