/*
 * Stateless singleton: a casts its argument to Boolean and returns
 * FragmentForecastMap.isLandscapeFlag for it, so one shared INSTANCE serves every caller.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapBooleanPredicate implements w8.m_2 {
    public static final ForecastMapBooleanPredicate INSTANCE = new ForecastMapBooleanPredicate();

    private ForecastMapBooleanPredicate() {
    }

    @Override
    public final boolean a(Object obj) {
        return FragmentForecastMap.isLandscapeFlag((Boolean) obj);
    }
}
