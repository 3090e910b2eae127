/*
 * Holds one map fragment. Each ForecastMapV3Data passed to a is cast and forwarded, with that
 * fragment, to FragmentForecastMap.forwardHorizonTuple.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import mapdata.ForecastMapV3Data;

public final class ForecastMapGraphConsumerB implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapGraphConsumerB(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.forwardHorizonTuple(this.mapFragment, (ForecastMapV3Data) obj);
    }
}
