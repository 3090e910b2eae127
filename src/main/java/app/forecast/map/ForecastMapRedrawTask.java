/*
 * Runnable that calls FragmentForecastMap.setTileOverlay on its stored fragment each time it is
 * run.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapRedrawTask implements Runnable {

    public final FragmentForecastMap map;
    public ForecastMapRedrawTask(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void run() {
        FragmentForecastMap.setTileOverlay(map);
    }
}
