/*
 * Map camera-idle listener that calls FragmentSearch.onCameraIdle with the fragment captured at
 * construction each time the camera comes to rest.
 */
package app.search.callbacks;

import com.google.android.gms.maps.GoogleMap;
import com.galtevia.search.FragmentSearch;

public final class SearchCameraIdleListener implements GoogleMap.OnCameraIdleListener {
    public final FragmentSearch fragment;

    public SearchCameraIdleListener(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void onCameraIdle() {
        FragmentSearch.onCameraIdle(this.fragment);
    }
}
