/*
 * Google Maps click listener that hands the tapped LatLng, with the fragment captured at
 * construction, to FragmentSearch.handleMapClick.
 */
package app.search.callbacks;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galtevia.search.FragmentSearch;

public final class MapClickListener implements GoogleMap.OnMapClickListener {
    public final FragmentSearch fragment;

    @Override // com.google.android.gms.maps.GoogleMap.OnMapClickListener
    public final void onMapClick(LatLng latLng) {
        // The LatLng is the map coordinate under the tap.
        FragmentSearch.handleMapClick(this.fragment, latLng);
    }

    public MapClickListener(FragmentSearch fragmentSearch) {
        this.fragment = fragmentSearch;
    }
}
