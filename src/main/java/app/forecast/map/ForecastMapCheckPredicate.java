/*
 * Stateless singleton whose a method casts the event to MapEvent and returns
 * FragmentForecastMap.passesMapEventCheck for it; any other argument type throws
 * ClassCastException.
 */
package app.forecast.map;

import app.events.MapEvent;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapCheckPredicate implements w8.m_2 {
    public static final ForecastMapCheckPredicate instance = new ForecastMapCheckPredicate();

    private ForecastMapCheckPredicate() {}

    @Override
    public final boolean a(Object event) {
        return FragmentForecastMap.passesMapEventCheck((MapEvent) event);
    }
}
