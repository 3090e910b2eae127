/*
 * Google Maps tap listener that passes the tapped LatLng, with the stored fragment, to
 * FragmentForecastMap.onMapTapped.
 */
package app.forecast.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galtevia.forecast.map.FragmentForecastMap;

public final /* synthetic */ class MapClickListener implements GoogleMap.OnMapClickListener
{
    public final /* synthetic */ FragmentForecastMap forecastMap;

    public /* synthetic */ MapClickListener( final FragmentForecastMap forecastMap ) {
        this.forecastMap = forecastMap;
    }

    /**
     * GoogleMap calls this with the geographic position of the tap on the map, not a screen point.
     */
    @Override
    public final void onMapClick( final LatLng latLng ) {
        FragmentForecastMap.onMapTapped( this.forecastMap, latLng );
    }
}
