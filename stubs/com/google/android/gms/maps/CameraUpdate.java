// Stand-in for Google Maps (com.google.android.gms:play-services-maps). Google Maps is a renderer
// backed by Play services and is not rebuilt here: this map draws nothing but a plain background
// and keeps its camera position in memory, so the code that drives it runs. Only the members the
// app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by CameraUpdateFactory: to a fixed camera position, or to fit a box into the
 * map view (resolved by the map, which knows its size).
 */
public final class CameraUpdate {
    final CameraPosition cameraPosition;
    final LatLngBounds bounds;
    final int padding;
    final LatLng target;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        this.bounds = null;
        this.padding = 0;
        this.target = null;
    }

    CameraUpdate(LatLng target) {
        this.cameraPosition = null;
        this.bounds = null;
        this.padding = 0;
        this.target = target;
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.cameraPosition = null;
        this.bounds = bounds;
        this.padding = padding;
        this.target = null;
    }
}
