/*
 * Stateless predicate, shared through INSTANCE, that casts each item to Boolean and returns
 * FragmentForecastMap.resolveFlag's verdict on it.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class BooleanFilter implements functions.Predicate {

    public static final BooleanFilter INSTANCE = new BooleanFilter();

    private BooleanFilter() {
    }

    @Override
    public final boolean test(Object obj) {
        return FragmentForecastMap.resolveFlag((Boolean) obj);
    }
}
