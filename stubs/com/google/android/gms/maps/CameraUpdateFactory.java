// Stand-in for Google Maps (com.google.android.gms:play-services-maps). Google Maps is a renderer
// backed by Play services and is not rebuilt here: this map draws nothing but a plain background
// and keeps its camera position in memory, so the code that drives it runs. Only the members the
// app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            throw new NullPointerException("cameraPosition must not be null");
        }
        return new CameraUpdate(cameraPosition);
    }
}
