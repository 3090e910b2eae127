/*
 * Shared stateless predicate that casts its item to Boolean and lets
 * FragmentForecastMap.forwardFlagCheck decide the result, so non-Boolean items fail the cast.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class BooleanFilterB implements functions.Predicate {

    public static final BooleanFilterB INSTANCE = new BooleanFilterB();

    private BooleanFilterB() {
    }

    @Override
    public final boolean test(Object obj) {
        return FragmentForecastMap.forwardFlagCheck((Boolean) obj);
    }
}
