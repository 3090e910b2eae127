/*
 * Casts each object given to a to ForecastMapV2Data and hands it, with the fragment fixed at
 * construction, to FragmentForecastMap.handleForecastMapV2Data.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import mapdata.ForecastMapV2Data;

public final class ForecastMapResultConsumerE implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapResultConsumerE(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.handleForecastMapV2Data(this.mapFragment, (ForecastMapV2Data) obj);
    }
}
