/*
 * Stateless singleton whose a method casts the event to MapEvent and returns
 * FragmentForecastMap.isVisibilityEvent for it; any other argument type throws ClassCastException.
 */
package app.forecast.map;

import app.events.MapEvent;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapVisibilityPredicate implements w8.m_2 {
    public static final ForecastMapVisibilityPredicate instance = new ForecastMapVisibilityPredicate();

    private ForecastMapVisibilityPredicate() {}

    @Override
    public final boolean a(Object event) {
        return FragmentForecastMap.isVisibilityEvent((MapEvent) event);
    }
}
