/*
 * Stateless five-argument adapter returning FragmentForecastMap.createTooltipTuple.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final class MapStateFunction implements w8.h_2
{
    public static final MapStateFunction INSTANCE = new MapStateFunction();

    /**
     * The order is Long, Boolean, Long, model data, parameter type; the two Long slots share a
     * type, so swapping them passes the casts unnoticed.
     */
    @Override
    public final Object a(Object createTooltipTuple, Object bool, Object aLong, Object modelData, Object o2) {
        return FragmentForecastMap.createTooltipTuple((Long) createTooltipTuple, (Boolean) bool, (Long) aLong, (ForecastMapModelData) modelData, (OverlayParameterType) o2);
    }



    private MapStateFunction() {
    }
}
