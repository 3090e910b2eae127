/*
 * Runnable bound to one FragmentSpotForecast. Its run method calls
 * FragmentSpotForecast.handleScrollToPending with that fragment.
 */
package app.args;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastRefreshTask implements Runnable {

    public final FragmentSpotForecast fragment;

    public SpotForecastRefreshTask(FragmentSpotForecast fragmentSpotForecast) {
        this.fragment = fragmentSpotForecast;
    }

    @Override
    public final void run() {
        FragmentSpotForecast.handleScrollToPending(fragment);
    }
}
