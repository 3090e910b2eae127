/*
 * Shared two-argument function that casts its inputs to a Boolean and a Long, in that order, and
 * returns FragmentForecastMap.createNullableBoolean's result for them.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class BooleanHorizonMapper implements functions.BiFunction {

    public static final BooleanHorizonMapper INSTANCE = new BooleanHorizonMapper();

    private BooleanHorizonMapper() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        return FragmentForecastMap.createNullableBoolean((Boolean) obj, (Long) obj2);
    }
}
