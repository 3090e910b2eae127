// Stand-in for android-maps-utils marker clustering (com.google.maps.android:android-maps-utils).
// The library needs the real Google Maps classes (Play services), which are not served here; this
// clusters the items by a screen grid on the stand-in map. Only the members the app calls.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;


/** Items that stand close together on the screen and are drawn as one marker. */
public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    int getSize();
}
