/*
 * Stateless singleton: a casts its four arguments to Boolean, Long, OverlayModel and
 * ForecastMapModelData, in that order, and returns the value
 * FragmentForecastMap.createHorizonTupleFor makes from them.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayModel;

public final class ForecastMapFourArgFunction implements w8.g_2 {
    public static final ForecastMapFourArgFunction INSTANCE = new ForecastMapFourArgFunction();

    private ForecastMapFourArgFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2, Object obj3, Object obj4) {
        return FragmentForecastMap.createHorizonTupleFor((Boolean) obj, (Long) obj2, (OverlayModel) obj3, (ForecastMapModelData) obj4);
    }
}
