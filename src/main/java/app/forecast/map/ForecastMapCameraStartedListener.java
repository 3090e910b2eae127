/*
 * Forwards the start of each camera move, with the reason code Google Maps supplies (gesture, API
 * animation or developer animation), to FragmentForecastMap.onMenuAnimationEndBridge for the
 * captured fragment.
 */
package app.forecast.map;

import com.google.android.gms.maps.GoogleMap;
import com.galtevia.forecast.map.FragmentForecastMap;

public final class ForecastMapCameraStartedListener implements GoogleMap.OnCameraMoveStartedListener {
    public final FragmentForecastMap mapFragment;

    public ForecastMapCameraStartedListener(FragmentForecastMap mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onCameraMoveStarted(int reason) {
        FragmentForecastMap.onMenuAnimationEndBridge(this.mapFragment, reason);
    }
}
