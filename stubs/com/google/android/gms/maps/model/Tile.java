// Stand-in for com.google.android.gms.maps.model.Tile (play-services-maps): one tile's encoded
// image (PNG/JPEG/WebP bytes) and its size in pixels.
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
