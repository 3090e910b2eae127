/*
 * Stateless singleton whose three-argument a method casts its arguments to Long,
 * OverlayParameterType and OverlayRenderMode and returns
 * FragmentForecastMap.combineOverlayParameters on them; a mismatched type throws
 * ClassCastException.
 */
package app.forecast.map;

import com.galtevia.data.OverlayRenderMode;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final class OverlayParameterFunction2 implements w8.f_2 {
    public static final OverlayParameterFunction2 instance = new OverlayParameterFunction2();

    private OverlayParameterFunction2() {}

    @Override
    public final Object a(Object time, Object parameterType, Object renderMode) {
        return FragmentForecastMap.combineOverlayParameters((Long) time, (OverlayParameterType) parameterType,
                (OverlayRenderMode) renderMode);
    }
}
