/*
 * Captures a map fragment and the GoogleMap it shows. On every camera-move event it passes both to
 * FragmentForecastMap.onGoogleMapReady, so that method runs repeatedly while the camera moves
 * rather than once.
 */
package app.forecast.map;

import com.google.android.gms.maps.GoogleMap;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapCameraMoveListener implements GoogleMap.OnCameraMoveListener {
    public final FragmentForecastMap mapFragment;
    public final GoogleMap googleMap;

    public ForecastMapCameraMoveListener(FragmentForecastMap mapFragment, GoogleMap googleMap) {
        this.mapFragment = mapFragment;
        this.googleMap = googleMap;
    }

    @Override
    public final void onCameraMove() {
        FragmentForecastMap.onGoogleMapReady(this.mapFragment, this.googleMap);
    }
}
