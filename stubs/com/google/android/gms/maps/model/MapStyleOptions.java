// Stand-in for com.google.android.gms.maps.model.MapStyleOptions (play-services-maps): a base-map
// style as JSON. The stand-in map draws no base map, so the style is only kept.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
