/*
 * Stateless singleton: a casts its four arguments to a long array, a Long, ForecastMapModelData
 * and OverlayParameterType, in that order, and returns FragmentForecastMap.createTimeOverlayTuple
 * built from them.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final class ForecastMapTileFunction implements w8.g_2 {
    public static final ForecastMapTileFunction INSTANCE = new ForecastMapTileFunction();

    private ForecastMapTileFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2, Object obj3, Object obj4) {
        return FragmentForecastMap.createTimeOverlayTuple((long[]) obj, (Long) obj2, (ForecastMapModelData) obj3, (OverlayParameterType) obj4);
    }
}
