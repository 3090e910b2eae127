/*
 * Stateless predicate, shared through INSTANCE, that casts each item to Boolean and returns
 * FragmentForecastMap.checkPlusEnabled's verdict on it.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ParameterVisibilityFilter implements functions.Predicate {

    public static final ParameterVisibilityFilter INSTANCE = new ParameterVisibilityFilter();

    private ParameterVisibilityFilter() {
    }

    @Override
    public final boolean test(Object obj) {
        return FragmentForecastMap.checkPlusEnabled((Boolean) obj);
    }
}
