/*
 * Stateless singleton whose two-argument a method casts its arguments to o9.t_2 and Boolean and
 * returns FragmentForecastMap.combineToggleState on them.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapToggleFunction implements w8.b_2 {
    public static final ForecastMapToggleFunction instance = new ForecastMapToggleFunction();

    private ForecastMapToggleFunction() {}

    @Override
    public final Object a(Object first, Object flag) {
        return FragmentForecastMap.combineToggleState((o9.t_2) first, (Boolean) flag);
    }
}
