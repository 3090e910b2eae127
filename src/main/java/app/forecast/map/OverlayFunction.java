/*
 * Stateless six-argument adapter returning FragmentForecastMap.createMarkerTuple, used through
 * INSTANCE.
 */
package app.forecast.map;

import com.galtevia.data.OverlayRenderMode;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.MarkerOverlay;
import com.galtevia.forecast.map.data.OverlayModel;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final class OverlayFunction implements w8.i_2
{
    public static final OverlayFunction INSTANCE = new OverlayFunction();

    /**
     * The expected order is two Booleans, then render mode, marker overlay, overlay model and
     * parameter type. Swapping the two leading Booleans slips past the casts, while any other
     * mismatch throws ClassCastException.
     */
    @Override
    public final Object a(Object createMarkerTuple, Object boolean1, Object overlayRenderMode, Object markerOverlay, Object overlayModel, Object overlayParameterType) {
        return FragmentForecastMap.createMarkerTuple((Boolean) createMarkerTuple, (Boolean) boolean1, (OverlayRenderMode) overlayRenderMode, (MarkerOverlay) markerOverlay, (OverlayModel) overlayModel, (OverlayParameterType) overlayParameterType);
    }



    private OverlayFunction() {
    }
}
