/*
 * Google Maps info-window click listener: each click passes the stored fragment and the clicked
 * Marker to FragmentSearch.handleInfoWindowClick.
 */
package app.search.callbacks;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.galtevia.search.FragmentSearch;

public final class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
    public final FragmentSearch fragment;

    @Override // com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener
    public final void onInfoWindowClick(Marker marker) {
        // The Marker argument identifies which marker's info window was tapped.
        FragmentSearch.handleInfoWindowClick(this.fragment, marker);
    }

    public InfoWindowClickListener(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }
}
