/*
 * Google Maps listener for camera-move starts that forwards the reason code unchanged, with the
 * fragment captured at construction, to FragmentSearch.handleCameraMoveStarted.
 */
package app.search.callbacks;

import com.google.android.gms.maps.GoogleMap;
import com.galtevia.search.FragmentSearch;

public final class CameraMoveListener implements GoogleMap.OnCameraMoveStartedListener {
    public final FragmentSearch fragment;

    @Override // com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener
    public final void onCameraMoveStarted(int reason) {
        // The reason is one of the GoogleMap REASON_ constants, for example a user gesture.
        FragmentSearch.handleCameraMoveStarted(this.fragment, reason);
    }

    public CameraMoveListener(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }
}
