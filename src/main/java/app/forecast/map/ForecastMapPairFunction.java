/*
 * Stateless singleton whose two-argument a method casts its arguments to o9.t_2 and Boolean and
 * returns FragmentForecastMap.combinePairState on them.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapPairFunction implements w8.b_2 {
    public static final ForecastMapPairFunction instance = new ForecastMapPairFunction();

    private ForecastMapPairFunction() {}

    @Override
    public final Object a(Object first, Object b) {
        return FragmentForecastMap.combinePairState((o9.t_2) first, (Boolean) b);
    }
}
