/*
 * Shared three-argument function taking a kotlin.Unit signal, ForecastMapModelData and a Long, in
 * that order, and returning FragmentForecastMap.createForecastTupleFromObject's result for them.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastZipper2 implements functions.Function3 {

    public static final ForecastZipper2 INSTANCE = new ForecastZipper2();

    private ForecastZipper2() {
    }

    @Override
    public final Object apply(Object obj, Object obj2, Object obj3) {
        return FragmentForecastMap.createForecastTupleFromObject((kotlin.Unit) obj, (ForecastMapModelData) obj2, (Long) obj3);
    }
}
