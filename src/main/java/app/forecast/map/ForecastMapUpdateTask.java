/*
 * Runnable that calls FragmentForecastMap.updateMap on its stored fragment each time it is run.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapUpdateTask implements Runnable {
    public final FragmentForecastMap map;

    public ForecastMapUpdateTask(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void run() {
        FragmentForecastMap.updateMap(map);
    }
}
