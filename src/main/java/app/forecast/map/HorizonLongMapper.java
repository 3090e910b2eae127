/*
 * Shared two-argument function that casts its inputs to a Long and a ForecastMapModelData, in that
 * order, and returns FragmentForecastMap.createHorizonDataPair's result.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class HorizonLongMapper implements functions.BiFunction {

    public static final HorizonLongMapper INSTANCE = new HorizonLongMapper();

    private HorizonLongMapper() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        return FragmentForecastMap.createHorizonDataPair((Long) obj, (ForecastMapModelData) obj2);
    }
}
