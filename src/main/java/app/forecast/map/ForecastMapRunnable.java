/*
 * Holds a map fragment and, each time run is called, calls FragmentForecastMap.refreshForecast on
 * it; run takes no arguments and returns nothing.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapRunnable implements w8.a_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapRunnable(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void run() {
        FragmentForecastMap.refreshForecast(this.mapFragment);
    }
}
