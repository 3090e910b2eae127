/*
 * Stateless adapter that casts five untyped arguments and returns the result of
 * FragmentForecastMap.createMapOverlayTuple.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

import mapdata.ForecastMapV3Data;

public final class ForecastMapFunction implements w8.h_2
{
    public static final ForecastMapFunction INSTANCE = new ForecastMapFunction();

    /**
     * Unlike ForecastMapArgsFunction, the Boolean comes before the Long here; a wrongly typed
     * argument throws ClassCastException.
     */
    @Override
    public final Object a(Object createMapOverlayTuple, Object overlayParameterType, Object forecastMapModelData, Object bool, Object lng) {
        return FragmentForecastMap.createMapOverlayTuple((ForecastMapV3Data) createMapOverlayTuple, (OverlayParameterType) overlayParameterType, (ForecastMapModelData) forecastMapModelData, (Boolean) bool, (Long) lng);
    }



    private ForecastMapFunction() {
    }
}
