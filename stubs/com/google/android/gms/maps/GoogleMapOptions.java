// Stand-in for com.google.android.gms.maps.GoogleMapOptions (play-services-maps): the options a
// map is made with. The stand-in map has no gestures or controls, so they are only kept.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    private boolean compassEnabled = true;
    private boolean mapToolbarEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;

    private boolean useViewLifecycleInFragment;

    /** Kept only: the stand-in map has no view lifecycle of its own. */
    public GoogleMapOptions useViewLifecycleInFragment(boolean enabled) {
        useViewLifecycleInFragment = enabled;
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public int getMapType() {
        return mapType;
    }
}
