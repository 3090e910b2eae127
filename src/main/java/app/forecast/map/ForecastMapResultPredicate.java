/*
 * Stateless singleton whose a method casts the event to MapResultEvent and returns
 * FragmentForecastMap.isResultEvent for it; any other argument type throws ClassCastException.
 */
package app.forecast.map;

import app.events.MapResultEvent;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapResultPredicate implements w8.m_2 {
    public static final ForecastMapResultPredicate instance = new ForecastMapResultPredicate();

    private ForecastMapResultPredicate() {}

    @Override
    public final boolean a(Object event) {
        return FragmentForecastMap.isResultEvent((MapResultEvent) event);
    }
}
