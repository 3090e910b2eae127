/*
 * Stateless predicate, shared through INSTANCE, that casts each item to ForecastMapV3Data and
 * returns FragmentForecastMap.isTupleFlagSet's answer for it.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class WindowVisibilityFilter implements functions.Predicate {

    public static final WindowVisibilityFilter INSTANCE = new WindowVisibilityFilter();

    private WindowVisibilityFilter() {
    }

    @Override
    public final boolean test(Object obj) {
        return FragmentForecastMap.isTupleFlagSet((mapdata.ForecastMapV3Data) obj);
    }
}
