/*
 * Shared two-argument function that casts its inputs to ForecastMapModelData and a Long, in that
 * order, and returns FragmentForecastMap.createHorizonTuple2's result.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ModelHorizonMapper implements functions.BiFunction {

    public static final ModelHorizonMapper INSTANCE = new ModelHorizonMapper();

    private ModelHorizonMapper() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        return FragmentForecastMap.createHorizonTuple2((ForecastMapModelData) obj, (Long) obj2);
    }
}
