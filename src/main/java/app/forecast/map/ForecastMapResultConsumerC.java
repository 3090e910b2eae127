/*
 * Casts each object given to a to ForecastMapV2Data and passes it, together with the captured
 * fragment, to FragmentForecastMap.onMetadataChanged.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import mapdata.ForecastMapV2Data;

public final class ForecastMapResultConsumerC implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapResultConsumerC(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.onMetadataChanged(this.mapFragment, (ForecastMapV2Data) obj);
    }
}
