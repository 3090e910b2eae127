/*
 * Runnable bound to one FragmentForecastMap whose run does nothing but pass that fragment to
 * FragmentForecastMap.forwardInit.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class MapRefreshRunnable implements Runnable {

    public final FragmentForecastMap fragment;

    public MapRefreshRunnable(FragmentForecastMap fragmentForecastMap) {
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void run() {
        FragmentForecastMap.forwardInit(this.fragment);
    }
}
