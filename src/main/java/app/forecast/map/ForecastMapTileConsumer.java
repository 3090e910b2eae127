/*
 * Holds one FragmentForecastMap and forwards each value passed to its a method, cast to
 * MapCameraEvent, to FragmentForecastMap.onTileEvent with that fragment.
 */
package app.forecast.map;

import app.events.MapCameraEvent;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapTileConsumer implements w8.e_2 {

    public final FragmentForecastMap map;

    public ForecastMapTileConsumer(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void a(Object event) {
        FragmentForecastMap.onTileEvent(this.map, (MapCameraEvent) event);
    }
}
