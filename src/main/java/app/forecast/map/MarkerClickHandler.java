/*
 * Google Maps marker listener that passes the stored fragment, the stored MapListeners and the
 * clicked marker to FragmentForecastMap.onMarkerClick, then returns its answer.
 */
package app.forecast.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.galtevia.forecast.map.FragmentForecastMap;

import markers.MapListeners;

public final /* synthetic */ class MarkerClickHandler implements GoogleMap.OnMarkerClickListener
{
    public final /* synthetic */ FragmentForecastMap forecastMap;
    public final /* synthetic */ MapListeners markerTracker;

    public /* synthetic */ MarkerClickHandler(final FragmentForecastMap forecastMap, final MapListeners markerTracker) {
        this.forecastMap = forecastMap;
        this.markerTracker = markerTracker;
    }

    /**
     * For GoogleMap, true means the click is consumed, so the default camera move and info window
     * are skipped.
     */
    @Override
    public final boolean onMarkerClick(final Marker marker) {
        return FragmentForecastMap.onMarkerClick(this.forecastMap, this.markerTracker, marker);
    }
}
