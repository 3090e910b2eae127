/*
 * Casts each object given to a to ForecastMapV2Data and forwards it, together with the captured
 * fragment, to FragmentForecastMap.applyForecastMapV2Data.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import mapdata.ForecastMapV2Data;

public final class ForecastMapResultConsumerF implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapResultConsumerF(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.applyForecastMapV2Data(this.mapFragment, (ForecastMapV2Data) obj);
    }
}
