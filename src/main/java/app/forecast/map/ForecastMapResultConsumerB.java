/*
 * Holds one map fragment. Each object given to a is cast to ApiResultData and forwarded with it to
 * FragmentForecastMap.applyTupleState.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import mapdata.ApiResultData;

public final class ForecastMapResultConsumerB implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapResultConsumerB(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.applyTupleState(this.mapFragment, (ApiResultData) obj);
    }
}
