/*
 * Stateless singleton whose three-argument a method casts its arguments to Boolean, Boolean and
 * Long and returns FragmentForecastMap.combineFlagsWithTime on them.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapTripleFunction implements w8.f_2 {
    public static final ForecastMapTripleFunction instance = new ForecastMapTripleFunction();

    private ForecastMapTripleFunction() {}

    @Override
    public final Object a(Object b, Object b2, Object l) {
        return FragmentForecastMap.combineFlagsWithTime((Boolean) b, (Boolean) b2, (Long) l);
    }
}
