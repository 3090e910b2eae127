// Stand-in for android-maps-utils marker clustering (com.google.maps.android:android-maps-utils).
// The library needs the real Google Maps classes (Play services), which are not served here; this
// clusters the items by a screen grid on the stand-in map. Only the members the app calls.
package com.google.maps.android.collections;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/** Groups of markers; only the collections the cluster manager keeps. */
public final class MarkerManager {
    private MarkerManager() {
    }

    /** The markers of one kind that are on the map now. */
    public static final class Collection {
        private final List<Marker> markers = new ArrayList<>();

        public java.util.Collection<Marker> getMarkers() {
            return new ArrayList<>(markers);
        }

        public void add(Marker marker) {
            markers.add(marker);
        }

        public void clear() {
            for (Marker marker : new ArrayList<>(markers)) {
                marker.remove();
            }
            markers.clear();
        }
    }
}
