/*
 * Shared four-argument function whose inputs must arrive as ForecastMapV2Data, OverlayModel,
 * OverlayRenderMode and OverlayParameterType, in that order; it casts each and returns
 * FragmentForecastMap.newOverlayTupleForModel's result, and a differently ordered source list
 * fails the casts.
 */
package app.forecast.map;

import com.galtevia.data.OverlayRenderMode;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayModel;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final class OverlayRequestCombiner implements functions.Function4 {

    public static final OverlayRequestCombiner INSTANCE = new OverlayRequestCombiner();

    private OverlayRequestCombiner() {
    }

    @Override
    public final Object apply(Object obj, Object obj2, Object obj3, Object obj4) {
        return FragmentForecastMap.newOverlayTupleForModel((mapdata.ForecastMapV2Data) obj, (OverlayModel) obj2, (OverlayRenderMode) obj3, (OverlayParameterType) obj4);
    }
}
