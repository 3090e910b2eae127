/*
 * Stateless singleton whose a method casts the event to MapDataEvent and returns
 * FragmentForecastMap.hasMapData for it; any other argument type throws ClassCastException.
 */
package app.forecast.map;

import app.events.MapDataEvent;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapDataPredicate implements w8.m_2 {
    public static final ForecastMapDataPredicate instance = new ForecastMapDataPredicate();

    private ForecastMapDataPredicate() {}

    @Override
    public final boolean a(Object event) {
        return FragmentForecastMap.hasMapData((MapDataEvent) event);
    }
}
