/*
 * Stateless three-argument adapter returning FragmentForecastMap.createOverlayStateTuple for a map
 * type, an overlay parameter type and a Boolean.
 */
package app.forecast.map;

import com.galtevia.data.GoogleMapType;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final class GoogleMapTypeFunction implements w8.f_2
{
    public static final GoogleMapTypeFunction INSTANCE = new GoogleMapTypeFunction();

    /**
     * Arguments are cast in that order, so a misplaced or wrongly typed one throws
     * ClassCastException.
     */
    @Override
    public final Object a(Object googleMapType, Object overlayParameterType, Object bool) {
        return FragmentForecastMap.createOverlayStateTuple((GoogleMapType) googleMapType, (OverlayParameterType) overlayParameterType, (Boolean) bool);
    }



    private GoogleMapTypeFunction() {
    }
}
