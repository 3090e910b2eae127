/*
 * Google Maps listener that calls FragmentForecastMap.resetMapState on the fragment given at
 * construction each time a camera move is canceled; it holds no other state.
 */
package app.forecast.map;

import com.google.android.gms.maps.GoogleMap;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapCameraCanceledListener implements GoogleMap.OnCameraMoveCanceledListener {
    public final FragmentForecastMap mapFragment;

    public ForecastMapCameraCanceledListener(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onCameraMoveCanceled() {
        FragmentForecastMap.resetMapState(this.mapFragment);
    }
}
