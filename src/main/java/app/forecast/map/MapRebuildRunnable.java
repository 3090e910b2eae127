/*
 * Runnable that captures overlay views and a fragment when built; run passes both, views first, to
 * FragmentForecastMap.onForecastViewsReady, so the call uses exactly the objects captured then.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class MapRebuildRunnable implements Runnable {

    public final ForecastMapOverlayViews overlayViews;

    public final FragmentForecastMap fragment;

    public MapRebuildRunnable(ForecastMapOverlayViews forecastMapOverlayViews, FragmentForecastMap fragmentForecastMap) {
        this.overlayViews = forecastMapOverlayViews;
        this.fragment = fragmentForecastMap;
    }

    @Override
    public final void run() {
        FragmentForecastMap.onForecastViewsReady(this.overlayViews, this.fragment);
    }
}
