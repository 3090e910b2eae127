/*
 * Runnable that calls FragmentForecastMap.refreshMap on its stored fragment each time it is run.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapRefreshTask implements Runnable {
    public final FragmentForecastMap map;

    public ForecastMapRefreshTask(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void run() {
        FragmentForecastMap.refreshMap(map);
    }
}
