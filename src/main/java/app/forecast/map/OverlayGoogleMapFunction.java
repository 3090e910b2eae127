/*
 * Stateless adapter returning FragmentForecastMap.createOverlayTupleFor for an overlay model, a
 * map type and V3 metadata, in that order.
 */
package app.forecast.map;

import com.galtevia.data.ForecastMapV3Metadata;
import com.galtevia.data.GoogleMapType;
import com.galtevia.forecast.map.FragmentForecastMap;
import com.galtevia.forecast.map.data.OverlayModel;

public final class OverlayGoogleMapFunction implements w8.f_2
{
    public static final OverlayGoogleMapFunction INSTANCE = new OverlayGoogleMapFunction();

    /**
     * Each argument is cast to its slot's type, so a wrong order throws ClassCastException.
     */
    @Override
    public final Object a(Object overlayModel, Object googleMapType, Object forecastMapV3Metadata) {
        return FragmentForecastMap.createOverlayTupleFor((OverlayModel) overlayModel, (GoogleMapType) googleMapType, (ForecastMapV3Metadata) forecastMapV3Metadata);
    }



    private OverlayGoogleMapFunction() {
    }
}
