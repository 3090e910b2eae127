/*
 * Stateless singleton whose three-argument a method casts its arguments to ForecastMapState, Long
 * and ForecastMapModelData, in that order, and returns FragmentForecastMap.combineForecastMapData
 * on them; a mismatched type throws ClassCastException.
 */
package app.forecast.map;

import app.events.ForecastMapState;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapDataFunction implements w8.f_2 {
    public static final ForecastMapDataFunction instance = new ForecastMapDataFunction();

    private ForecastMapDataFunction() {}

    @Override
    public final Object a(Object state, Object time, Object modelData) {
        return FragmentForecastMap.combineForecastMapData((ForecastMapState) state, (Long) time,
                (ForecastMapModelData) modelData);
    }
}
