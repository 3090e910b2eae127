/*
 * Holds one FragmentForecastMap and forwards each value passed to its a method, cast to Boolean,
 * to FragmentForecastMap.onFlagChanged.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapFlagConsumer implements w8.e_2 {
    public final FragmentForecastMap map;

    public ForecastMapFlagConsumer(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void a(Object b) {
        FragmentForecastMap.onFlagChanged(this.map, (Boolean) b);
    }
}
