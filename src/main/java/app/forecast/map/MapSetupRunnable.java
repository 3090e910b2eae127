/*
 * Runnable bound to one FragmentForecastMap whose run only hands that fragment to
 * FragmentForecastMap.clearOverlays.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class MapSetupRunnable implements Runnable {

    public final FragmentForecastMap fragment;

    public MapSetupRunnable(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void run() {
        FragmentForecastMap.clearOverlays(this.fragment);
    }
}
