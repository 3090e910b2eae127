/*
 * Stateless singleton whose two-argument a method casts its arguments to o9.t_2 and Boolean and
 * returns FragmentForecastMap.combineStyleToggleState on them.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapStyleFunction implements w8.b_2 {
    public static final ForecastMapStyleFunction instance = new ForecastMapStyleFunction();

    private ForecastMapStyleFunction() {}

    @Override
    public final Object a(Object first, Object b) {
        return FragmentForecastMap.combineStyleToggleState((o9.t_2) first, (Boolean) b);
    }
}
