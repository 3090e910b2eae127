/*
 * Shared two-argument function expecting a Long then a Boolean, the reverse of
 * BooleanHorizonMapper, and returning FragmentForecastMap.createHorizonFlagTuple2's result.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class HorizonBooleanMapper implements functions.BiFunction {

    public static final HorizonBooleanMapper INSTANCE = new HorizonBooleanMapper();

    private HorizonBooleanMapper() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        return FragmentForecastMap.createHorizonFlagTuple2((Long) obj, (Boolean) obj2);
    }
}
