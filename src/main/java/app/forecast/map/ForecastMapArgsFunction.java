/*
 * Stateless adapter that turns five untyped arguments into a call to
 * FragmentForecastMap.newOverlayTuple and returns its result.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapModelData;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

import mapdata.ForecastMapV2Data;

public final class ForecastMapArgsFunction implements w8.h_2
{
    public static final ForecastMapArgsFunction INSTANCE = new ForecastMapArgsFunction();

    /**
     * Order matters: data, parameter type and model data come first, then the Long and the
     * Boolean; a wrongly typed argument throws ClassCastException.
     */
    @Override
    public final Object a(Object newOverlayTuple, Object overlayParameterType, Object forecastMapModelData, Object lng, Object boolE) {
        return FragmentForecastMap.newOverlayTuple((ForecastMapV2Data) newOverlayTuple, (OverlayParameterType) overlayParameterType, (ForecastMapModelData) forecastMapModelData, (Long) lng, (Boolean) boolE);
    }



    private ForecastMapArgsFunction() {
    }
}
