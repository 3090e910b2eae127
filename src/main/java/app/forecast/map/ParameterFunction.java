/*
 * Stateless seven-argument adapter returning FragmentForecastMap.createLayerSettingsTuple for a
 * parameter type, a map type, V3 metadata and four Booleans.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapV3Metadata;
import com.galtevia.data.GoogleMapType;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final class ParameterFunction implements w8.j_2
{
    public static final ParameterFunction INSTANCE = new ParameterFunction();

    /**
     * The four trailing Booleans share a type, so the casts do not check their order; the first
     * three arguments throw ClassCastException if misplaced.
     */
    @Override
    public final Object a(Object createParameterTuple, Object googleMapType, Object forecastMapV3Metadata, Object boolean1, Object boolean2, Object boolean3, Object boolean4) {
        return FragmentForecastMap.createLayerSettingsTuple((OverlayParameterType) createParameterTuple, (GoogleMapType) googleMapType, (ForecastMapV3Metadata) forecastMapV3Metadata, (Boolean) boolean1, (Boolean) boolean2, (Boolean) boolean3, (Boolean) boolean4);
    }



    private ParameterFunction() {
    }
}
