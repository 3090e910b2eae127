/*
 * Stateless singleton: a casts its argument to Boolean and returns FragmentForecastMap.forwardFlag
 * for it; the private constructor leaves INSTANCE as the shared object.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapBooleanPredicateB implements w8.m_2 {
    public static final ForecastMapBooleanPredicateB INSTANCE = new ForecastMapBooleanPredicateB();

    private ForecastMapBooleanPredicateB() {
    }

    @Override
    public final boolean a(Object obj) {
        return FragmentForecastMap.forwardFlag((Boolean) obj);
    }
}
