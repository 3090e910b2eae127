// Stand-in for com.google.android.gms.maps.model.TileProvider (play-services-maps): what a tile
// overlay asks for the image of one map tile. Only the members the app calls.
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** The answer that there is no tile here (Maps draws nothing and does not ask again). */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
