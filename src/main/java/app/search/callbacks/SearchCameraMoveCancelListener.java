/*
 * Calls FragmentSearch.onCameraMoveCanceled with the captured fragment whenever the map reports
 * that a camera movement was cancelled before it finished.
 */
package app.search.callbacks;

import com.google.android.gms.maps.GoogleMap;
import com.galtevia.search.FragmentSearch;

public final class SearchCameraMoveCancelListener implements GoogleMap.OnCameraMoveCanceledListener {
    public final FragmentSearch fragment;

    public SearchCameraMoveCancelListener(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }

    @Override
    public final void onCameraMoveCanceled() {
        FragmentSearch.onCameraMoveCanceled(this.fragment);
    }
}
