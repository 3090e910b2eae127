/*
 * Binds a map fragment, an overlay parameter type and a render mode at construction. Each object
 * passed to a is cast to ApiResult and handed, with those three fixed values, to
 * FragmentForecastMap.onOverlayApiResult.
 */
package app.forecast.map;

import com.galtevia.data.ApiResult;
import com.galtevia.data.OverlayRenderMode;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final class ForecastMapApiResultConsumer implements w8.e_2 {
    public final FragmentForecastMap mapFragment;
    public final OverlayParameterType parameterType;
    public final OverlayRenderMode renderMode;

    public ForecastMapApiResultConsumer(FragmentForecastMap mapFragment, OverlayParameterType parameterType, OverlayRenderMode renderMode) {
        this.mapFragment = mapFragment;
        this.parameterType = parameterType;
        this.renderMode = renderMode;
    }

    @Override
    public final void a(Object obj) {
        // A non-null argument that is not an ApiResult fails here with ClassCastException before
        // the fragment is reached.
        FragmentForecastMap.onOverlayApiResult(this.mapFragment, this.parameterType, this.renderMode, (ApiResult) obj);
    }
}
