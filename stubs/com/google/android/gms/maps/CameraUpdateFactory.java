// Stand-in for Google Maps (com.google.android.gms:play-services-maps). Google Maps is a renderer
// backed by Play services and is not rebuilt here: this map draws nothing but a plain background
// and keeps its camera position in memory, so the code that drives it runs. Only the members the
// app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            throw new NullPointerException("cameraPosition must not be null");
        }
        return new CameraUpdate(cameraPosition);
    }

    /** Moves the target and keeps the zoom, tilt and bearing of the camera at the time of the move. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom, 0.0f, 0.0f));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return new CameraUpdate(bounds, padding);
    }
}
