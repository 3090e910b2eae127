// Stand-in for com.google.android.gms.maps.model.MapStyleOptions (play-services-maps): a base-map
// style as JSON. The stand-in map draws no base map, so the style changes nothing.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {

    public MapStyleOptions(String json) {
    }
}
