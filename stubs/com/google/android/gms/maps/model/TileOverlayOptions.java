// Stand-in for com.google.android.gms.maps.model.TileOverlayOptions (play-services-maps): the
// provider of a tile overlay to add; the stand-in draws no tiles, so their look changes nothing.
// Only the members the app calls.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions fadeIn(boolean fadeIn) {
        return this;
    }

    public TileOverlayOptions transparency(float transparency) {
        if (transparency < 0f || transparency > 1f) {
            throw new IllegalArgumentException("Transparency must be in the range [0..1]");
        }
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
