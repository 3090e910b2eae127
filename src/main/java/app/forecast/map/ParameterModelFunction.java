/*
 * Stateless adapter returning FragmentForecastMap.createParameterDataTuple for an
 * OverlayParameterType and ForecastMapModelData.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final class ParameterModelFunction implements w8.b_2
{
    public static final ParameterModelFunction INSTANCE = new ParameterModelFunction();

    /**
     * start is cast to the parameter type and end_time to the model data; other types throw
     * ClassCastException.
     */
    @Override
    public final Object a(Object start, Object end_time) {
        return FragmentForecastMap.createParameterDataTuple((OverlayParameterType) start, (ForecastMapModelData) end_time);
    }



    private ParameterModelFunction() {
    }
}
