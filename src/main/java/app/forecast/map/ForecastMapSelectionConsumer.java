/*
 * Holds one FragmentForecastMap and forwards each value passed to its a method, cast to MapUpdate,
 * to FragmentForecastMap.onSelectionUpdate with that fragment.
 */
package app.forecast.map;

import app.events.MapUpdate;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapSelectionConsumer implements w8.e_2 {

    public final FragmentForecastMap map;

    public ForecastMapSelectionConsumer(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void a(Object update) {
        FragmentForecastMap.onSelectionUpdate(this.map, (MapUpdate) update);
    }
}
