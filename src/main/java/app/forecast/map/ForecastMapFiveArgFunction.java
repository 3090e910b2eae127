/*
 * Stateless singleton that merges five values into one result by returning whatever
 * FragmentForecastMap.createOverlayTuple builds from them; it holds no state of its own.
 */
package app.forecast.map;

import com.galtevia.data.GoogleMapType;
import com.galtevia.data.OverlayRenderMode;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.MarkerOverlay;
import com.galtevia.forecast.map.data.OverlayModel;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final class ForecastMapFiveArgFunction implements w8.h_2 {
    public static final ForecastMapFiveArgFunction INSTANCE = new ForecastMapFiveArgFunction();

    private ForecastMapFiveArgFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        // The argument order is fixed: parameter type, overlay model, map type, marker overlay,
        // render mode. Values supplied in any other order fail these casts.
        return FragmentForecastMap.createOverlayTuple((OverlayParameterType) obj, (OverlayModel) obj2, (GoogleMapType) obj3, (MarkerOverlay) obj4, (OverlayRenderMode) obj5);
    }
}
