/*
 * Runnable bound to one FragmentSpotForecast. Its run method calls
 * FragmentSpotForecast.handleLongPressHint with that fragment.
 */
package app.args;

import com.galtevia.forecast.FragmentSpotForecast;

public final class SpotForecastCountTask implements Runnable {

    public final FragmentSpotForecast fragment;

    public SpotForecastCountTask(FragmentSpotForecast fragmentSpotForecast) {
        this.fragment = fragmentSpotForecast;
    }

    @Override
    public final void run() {
        FragmentSpotForecast.handleLongPressHint(fragment);
    }
}
