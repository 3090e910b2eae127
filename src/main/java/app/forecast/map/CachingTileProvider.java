package app.forecast.map;

import app.cache.TileDiskCache;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

/**
 * Answers tiles from the disk cache and asks the wrapped provider only for tiles not cached yet;
 * what it answers is stored under the template's key and the tile's zoom, x and y.
 */
public final class CachingTileProvider implements TileProvider {
    private static final int TILE_SIZE = 256;
    private final String cacheKey;
    private final TileProvider tileProvider;
    private final TileDiskCache tileCache;

    public CachingTileProvider(String cacheKey, TileProvider tileProvider, TileDiskCache tileCache) {
        this.cacheKey = cacheKey;
        this.tileProvider = tileProvider;
        this.tileCache = tileCache;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        String key = cacheKey + "_" + zoom + "_" + x + "_" + y;
        byte[] cached = tileCache.get(key);
        if (cached != null) {
            return new Tile(TILE_SIZE, TILE_SIZE, cached);
        }
        Tile tile = tileProvider.getTile(x, y, zoom);
        if (tile != null && tile.data != null) {
            tileCache.put(key, tile.data);
        }
        return tile;
    }
}
