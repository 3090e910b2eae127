/*
 * Stateless predicate, shared through INSTANCE, that casts each item to Boolean and returns
 * FragmentForecastMap.shouldShowLegend's answer for it.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class LayerEnabledFilter implements functions.Predicate {

    public static final LayerEnabledFilter INSTANCE = new LayerEnabledFilter();

    private LayerEnabledFilter() {
    }

    @Override
    public final boolean test(Object obj) {
        return FragmentForecastMap.shouldShowLegend((Boolean) obj);
    }
}
