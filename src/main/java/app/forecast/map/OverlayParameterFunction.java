/*
 * Stateless adapter returning FragmentForecastMap.createParameterTuple for a ForecastMapV3Data and
 * an OverlayParameterType.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

import mapdata.ForecastMapV3Data;

public final class OverlayParameterFunction implements w8.b_2
{
    public static final OverlayParameterFunction INSTANCE = new OverlayParameterFunction();

    /**
     * start is cast to the data and end_time to the parameter type; a wrong type throws
     * ClassCastException.
     */
    @Override
    public final Object a(Object start, Object end_time) {
        return FragmentForecastMap.createParameterTuple((ForecastMapV3Data) start, (OverlayParameterType) end_time);
    }



    private OverlayParameterFunction() {
    }
}
