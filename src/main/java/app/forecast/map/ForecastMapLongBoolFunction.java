/*
 * Stateless singleton: a casts a Long and a Boolean, in that order, and returns what
 * FragmentForecastMap.createHorizonPair builds from them.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapLongBoolFunction implements w8.b_2 {
    public static final ForecastMapLongBoolFunction INSTANCE = new ForecastMapLongBoolFunction();

    private ForecastMapLongBoolFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return FragmentForecastMap.createHorizonPair((Long) obj, (Boolean) obj2);
    }
}
