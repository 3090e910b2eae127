/*
 * Holds one map fragment. Each object passed to a is cast to ApiResult and forwarded, with that
 * fragment as the first argument, to FragmentForecastMap.handleApiResult.
 */
package app.forecast.map;

import com.galtevia.data.ApiResult;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapApiResultConsumerB implements w8.e_2 {
    public final FragmentForecastMap mapFragment;

    public ForecastMapApiResultConsumerB(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void a(Object obj) {
        FragmentForecastMap.handleApiResult(this.mapFragment, (ApiResult) obj);
    }
}
