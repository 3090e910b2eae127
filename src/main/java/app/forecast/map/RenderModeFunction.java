/*
 * Stateless adapter returning FragmentForecastMap.createModeTuple for an OverlayRenderMode and a
 * Boolean.
 */
package app.forecast.map;

import com.galtevia.data.OverlayRenderMode;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class RenderModeFunction implements w8.b_2
{
    public static final RenderModeFunction INSTANCE = new RenderModeFunction();

    /**
     * Arguments are cast in that order; a wrong type throws ClassCastException.
     */
    @Override
    public final Object a(Object overlayRenderMode, Object bool) {
        return FragmentForecastMap.createModeTuple((OverlayRenderMode) overlayRenderMode, (Boolean) bool);
    }



    private RenderModeFunction() {
    }
}
