/*
 * Callback bound to one FragmentSpotForecast. Its a method casts the value to Boolean and passes
 * it, with the fragment, to FragmentSpotForecast.handleProgressVisibility.
 */
package app.args;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastFlagHandler implements w8.e_2 {

    public final FragmentSpotForecast fragment;

    public SpotForecastFlagHandler(FragmentSpotForecast fragmentSpotForecast) {
        this.fragment = fragmentSpotForecast;
    }

    @Override
    public final void a(Object obj) {
        FragmentSpotForecast.handleProgressVisibility(fragment, (Boolean) obj);
    }
}
