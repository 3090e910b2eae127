/*
 * Parameterless task bound to one FragmentSpotForecast. Its run method calls
 * FragmentSpotForecast.handleLoadFinished with that fragment.
 */
package app.args;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastCompletionTask implements w8.a_2 {

    public final FragmentSpotForecast fragment;

    public SpotForecastCompletionTask(FragmentSpotForecast fragmentSpotForecast) {
        this.fragment = fragmentSpotForecast;
    }

    @Override
    public final void run() {
        FragmentSpotForecast.handleLoadFinished(fragment);
    }
}
