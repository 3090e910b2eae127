/*
 * Casts each object given to a to ForecastMapV3Data and passes it, with the captured fragment, to
 * FragmentForecastMap.handleForecastMapV3Data. Nothing is returned to the caller.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import mapdata.ForecastMapV3Data;

public final class ForecastMapGraphConsumer implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapGraphConsumer(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.handleForecastMapV3Data(this.mapFragment, (ForecastMapV3Data) obj);
    }
}
