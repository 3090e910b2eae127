/*
 * Stateless singleton whose two-argument a method casts its arguments to o9.t_2 and Boolean and
 * returns FragmentForecastMap.combineDataToggleState on them.
 */
package app.forecast.map;

import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapDataToggleFunction implements w8.b_2 {
    public static final ForecastMapDataToggleFunction instance = new ForecastMapDataToggleFunction();

    private ForecastMapDataToggleFunction() {}

    @Override
    public final Object a(Object first, Object b) {
        return FragmentForecastMap.combineDataToggleState((o9.t_2) first, (Boolean) b);
    }
}
