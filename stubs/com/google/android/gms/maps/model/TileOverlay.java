// Stand-in for com.google.android.gms.maps.model.TileOverlay (play-services-maps). Like Maps, it
// asks its provider for the tiles of the visible region, on a background thread, whenever the
// camera settles; it keeps the tiles it got (it draws none). Only the members the app calls.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TileOverlay {
    /** Maps asks for tiles off the main thread; one worker is enough here. */
    private static final ExecutorService TILE_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stand-in-tile-loader");
        t.setDaemon(true);
        return t;
    });
    /** At most this many tiles a request, as a small view would show. */
    private static final int MAX_TILES = 16;

    private final TileProvider tileProvider;
    private final Runnable onRemove;
    private final Map<String, Tile> tiles = new ConcurrentHashMap<>();
    private volatile boolean removed;

    public TileOverlay(TileOverlayOptions options, Runnable onRemove) {
        this.tileProvider = options.getTileProvider();
        this.onRemove = onRemove;
    }

    /** Asks the provider for each tile of the map's visible region at its zoom that it lacks. */
    public void requestVisibleTiles(GoogleMap map) {
        if (removed || tileProvider == null) {
            return;
        }
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        int zoom = Math.max(0, (int) Math.floor(map.getCameraPosition().zoom));
        int n = 1 << zoom;
        int x0 = tileX(bounds.southwest.longitude, n);
        int x1 = tileX(bounds.northeast.longitude, n);
        int y0 = tileY(bounds.northeast.latitude, n);
        int y1 = tileY(bounds.southwest.latitude, n);
        int count = 0;
        for (int y = y0; y <= y1 && count < MAX_TILES; y++) {
            for (int x = x0; x <= x1 && count < MAX_TILES; x++, count++) {
                final int tx = x;
                final int ty = y;
                String key = zoom + "/" + tx + "/" + ty;
                if (tiles.containsKey(key)) {
                    continue;
                }
                TILE_THREAD.execute(() -> {
                    if (removed) {
                        return;
                    }
                    Tile tile = tileProvider.getTile(tx, ty, zoom);
                    if (tile != null) {
                        tiles.put(key, tile);
                    }
                });
            }
        }
    }

    private static int tileX(double longitude, int n) {
        int x = (int) Math.floor((longitude + 180.0) / 360.0 * n);
        return Math.max(0, Math.min(n - 1, x));
    }

    private static int tileY(double latitude, int n) {
        double sinLat = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        int y = (int) Math.floor((0.5 - Math.log((1.0 + sinLat) / (1.0 - sinLat)) / (4.0 * Math.PI)) * n);
        return Math.max(0, Math.min(n - 1, y));
    }

    /** The tiles got so far, by "zoom/x/y" (the stand-in's own view of what it would draw). */
    public Map<String, Tile> getLoadedTiles() {
        return tiles;
    }

    public void clearTileCache() {
        tiles.clear();
    }

    public void remove() {
        removed = true;
        tiles.clear();
        if (onRemove != null) {
            onRemove.run();
        }
    }

    /** The stand-in draws no tiles, so their look changes nothing. */
    public void setFadeIn(boolean fadeIn) {
    }

    public void setTransparency(float transparency) {
    }
}
