/*
 * Stateless two-argument adapter that returns FragmentForecastMap.createOverlayTuple for a
 * ForecastMapV3Data and a ForecastMapV3Metadata.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapV3Metadata;
import com.galtevia.forecast.map.FragmentForecastMap;

import mapdata.ForecastMapV3Data;

public final class ForecastMetadataFunction implements w8.b_2
{
    public static final ForecastMetadataFunction INSTANCE = new ForecastMetadataFunction();

    /**
     * The data must come first and the metadata second; other types throw ClassCastException.
     */
    @Override
    public final Object a(Object createOverlayTuple, Object forecastMapV3Metadata) {
        return FragmentForecastMap.createOverlayTuple((ForecastMapV3Data) createOverlayTuple, (ForecastMapV3Metadata) forecastMapV3Metadata);
    }



    private ForecastMetadataFunction() {
    }
}
