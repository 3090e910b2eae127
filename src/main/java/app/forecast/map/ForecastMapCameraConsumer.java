/*
 * Holds one FragmentForecastMap and forwards each value passed to its a method, cast to
 * MapCameraEvent, to FragmentForecastMap.onCameraEvent together with that fragment.
 */
package app.forecast.map;

import app.events.MapCameraEvent;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapCameraConsumer implements w8.e_2 {

    public final FragmentForecastMap map;

    public ForecastMapCameraConsumer(FragmentForecastMap map) {
        this.map = map;
    }

    @Override
    public final void a(Object event) {
        FragmentForecastMap.onCameraEvent(this.map, (MapCameraEvent) event);
    }
}
