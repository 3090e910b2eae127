/*
 * Shared stateless predicate that casts its item to Boolean and returns whatever
 * FragmentForecastMap.toggleFlag answers for it, so non-Boolean items fail the cast.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class BooleanFilterC implements functions.Predicate {

    public static final BooleanFilterC INSTANCE = new BooleanFilterC();

    private BooleanFilterC() {
    }

    @Override
    public final boolean test(Object obj) {
        return FragmentForecastMap.toggleFlag((Boolean) obj);
    }
}
