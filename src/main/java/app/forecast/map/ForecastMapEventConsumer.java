/*
 * Receives an item through a, casts it to SpotMapItem and passes it, with the captured fragment,
 * to FragmentForecastMap.onMapStateUpdate; an item of another class fails the cast.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import app.map.overlay.SpotMapItem;

public final class ForecastMapEventConsumer implements m5.c_2.g_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapEventConsumer(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(m5.b_2 item) {
        FragmentForecastMap.onMapStateUpdate(this.mapFragment, (SpotMapItem) item);
    }
}
