/*
 * Stateless singleton: a casts all five arguments to Boolean and returns
 * FragmentForecastMap.createFlagsTuple built from them, keeping the order in which they arrive.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapFiveBooleanFunction implements w8.h_2 {
    public static final ForecastMapFiveBooleanFunction INSTANCE = new ForecastMapFiveBooleanFunction();

    private ForecastMapFiveBooleanFunction() {
    }

    @Override
    public final Object a(Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        return FragmentForecastMap.createFlagsTuple((Boolean) obj, (Boolean) obj2, (Boolean) obj3, (Boolean) obj4, (Boolean) obj5);
    }
}
