/*
 * Casts each object given to a to ApiResultData and passes it, with the captured fragment, to
 * FragmentForecastMap.dispatchOverlayState.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import mapdata.ApiResultData;

public final class ForecastMapResultConsumer implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapResultConsumer(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.dispatchOverlayState(this.mapFragment, (ApiResultData) obj);
    }
}
