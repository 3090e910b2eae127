/*
 * Holds one FragmentForecastMap and forwards each value passed to its a method, cast to MapUpdate,
 * to FragmentForecastMap.onOverlayUpdate with that fragment.
 */
package app.forecast.map;

import app.events.MapUpdate;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapOverlayConsumer implements w8.e_2 {

    public final FragmentForecastMap map;

    public ForecastMapOverlayConsumer(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void a(Object update) {
        FragmentForecastMap.onOverlayUpdate(this.map, (MapUpdate) update);
    }
}
