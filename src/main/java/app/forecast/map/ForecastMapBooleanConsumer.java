/*
 * Holds one FragmentForecastMap and forwards every value given to its a method, cast to Boolean,
 * to FragmentForecastMap.onBooleanStateChanged with that fragment.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapBooleanConsumer implements w8.e_2 {
    public final FragmentForecastMap map;

    public ForecastMapBooleanConsumer(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void a(Object b) {
        FragmentForecastMap.onBooleanStateChanged(this.map, (Boolean) b);
    }
}
