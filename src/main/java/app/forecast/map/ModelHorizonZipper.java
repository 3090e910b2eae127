/*
 * Shared two-argument function that casts its inputs to ForecastMapModelData and a Long, in that
 * order, and returns FragmentForecastMap.createTimestampTuple's result.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ModelHorizonZipper implements functions.BiFunction {

    public static final ModelHorizonZipper INSTANCE = new ModelHorizonZipper();

    private ModelHorizonZipper() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        return FragmentForecastMap.createTimestampTuple((ForecastMapModelData) obj, (Long) obj2);
    }
}
