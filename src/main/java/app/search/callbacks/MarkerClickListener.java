/*
 * Adapts Google Maps marker clicks to the static FragmentSearch.onMarkerClicked, passing along the
 * fragment and map captured at construction.
 */
package app.search.callbacks;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.galtevia.search.FragmentSearch;

public final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    public final FragmentSearch fragment;
    public final GoogleMap map;

    public MarkerClickListener(FragmentSearch fragmentSearch, GoogleMap googleMap) {
        this.fragment = fragmentSearch;
        this.map = googleMap;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // The boolean goes back to the map: true marks the click as consumed, and false lets the
        // map run its default marker behaviour.
        return FragmentSearch.onMarkerClicked(this.fragment, this.map, marker);
    }
}
