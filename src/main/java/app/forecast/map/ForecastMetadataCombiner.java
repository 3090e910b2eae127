/*
 * Shared four-argument function whose inputs arrive in the fixed order Boolean,
 * ForecastMapV3Metadata, OverlayParameterType, Boolean; it casts each and returns
 * FragmentForecastMap.createParameterMetadataTuple's result for them.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapV3Metadata;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayParameterType;

public final class ForecastMetadataCombiner implements functions.Function4 {

    public static final ForecastMetadataCombiner INSTANCE = new ForecastMetadataCombiner();

    private ForecastMetadataCombiner() {
    }

    @Override
    public final Object apply(Object obj, Object obj2, Object obj3, Object obj4) {
        return FragmentForecastMap.createParameterMetadataTuple((Boolean) obj, (ForecastMapV3Metadata) obj2, (OverlayParameterType) obj3, (Boolean) obj4);
    }
}
