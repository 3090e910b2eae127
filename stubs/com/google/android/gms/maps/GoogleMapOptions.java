// Stand-in for com.google.android.gms.maps.GoogleMapOptions (play-services-maps): the options a
// map is made with. The stand-in map has no gestures, compass or toolbar, so they change nothing.
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    /** The stand-in map has no view lifecycle of its own. */
    public GoogleMapOptions useViewLifecycleInFragment(boolean enabled) {
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        return this;
    }
}
