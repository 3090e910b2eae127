/*
 * Casts each object given to a to OverlayBatch and hands it, together with the fragment captured
 * at construction, to FragmentForecastMap.forwardTimedUpdate.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import mapdata.OverlayBatch;

public final class ForecastMapFeatureConsumer implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapFeatureConsumer(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.forwardTimedUpdate(this.mapFragment, (OverlayBatch) obj);
    }
}
