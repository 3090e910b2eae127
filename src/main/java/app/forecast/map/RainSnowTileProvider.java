/*
 * Supplies Google Maps tiles that mark rain and snow. For each requested tile, getTile blocks on
 * ForecastTileSource to get the forecast data tile at the fixed time-stamp index and parameter. It
 * returns NO_TILE unless that data is a RAINSNOW DataTile with non-zero G values. Otherwise
 * RainSnowTileRenderer draws markers into a pooled bitmap, which encodeTile turns into a PNG. The
 * compact flag sets both the tile size and the renderer's marker size. Bitmaps and output streams
 * are borrowed from ForecastMapTileCache pools and returned after each tile.
 */
package app.forecast.map;

import androidx.core.util.Pools;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

import app.bytes.GrowableByteArrayStream;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.ParameterType;
import com.galtevia.data.maps.DataTile;
import com.galtevia.data.maps.IDataTile;
import com.galtevia.data.maps.TileNumber;
import app.forecast.ForecastTileSource;

import java.util.NoSuchElementException;

public final class RainSnowTileProvider implements TileProvider {
    private final ForecastTileSource dataTileService;
    private final ForecastMapModelData forecastMapModelData;
    private final int forecastTimeStampIndex;
    private final ForecastMapModelData.Parameter parameter;
    private final RainSnowTileRenderer renderer;
    private final int tileSize;

    public static final class StaticInit {
        private StaticInit() {
        }

        public StaticInit(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new StaticInit(null);
    }

    public RainSnowTileProvider(ForecastTileSource dataTileService, ForecastMapModelData forecastMapModelData, int forecastTimeStampIndex, ForecastMapModelData.Parameter parameter, boolean compact) {
        Intrinsics.checkNotNullParameter(dataTileService, "dataTileService");
        Intrinsics.checkNotNullParameter(forecastMapModelData, "forecastMapModelData");
        Intrinsics.checkNotNullParameter(parameter, "parameter");
        this.dataTileService = dataTileService;
        this.forecastMapModelData = forecastMapModelData;
        this.forecastTimeStampIndex = forecastTimeStampIndex;
        this.parameter = parameter;
        this.renderer = new RainSnowTileRenderer(compact);
        // 256 or 512 is both the bitmap edge and the size reported in each Tile, and getTile also
        // uses it to pick the bitmap pool.
        this.tileSize = compact ? 256 : 512;
    }

    /**
     * Compresses the bitmap to PNG into a stream taken from the typed pool, or a new one with a
     * 16384-byte start when the pool is empty. The Tile is built from the stream's bytes before
     * the stream goes back to the pool. PNG is lossless, so the quality value of 100 has no
     * effect.
     */
    private final Tile encodeTile(Bitmap bitmap) {
        ForecastMapTileCache.CacheCompanion cacheCompanion = ForecastMapTileCache.Companion;
        // Reuse a pooled buffer for the PNG output when one is available
        GrowableByteArrayStream growableByteArrayStream = (GrowableByteArrayStream) cacheCompanion.getTypedPool().acquire();
        if (growableByteArrayStream == null) {
            growableByteArrayStream = new GrowableByteArrayStream(16384);
        }
        // The stream is reset so the output starts at the beginning even when a pooled stream is
        // being reused.
        growableByteArrayStream.reset();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, growableByteArrayStream);
        Tile tile = new Tile(this.tileSize, this.tileSize, growableByteArrayStream.toByteArray());
        cacheCompanion.getTypedPool().release(growableByteArrayStream);
        return tile;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        try {
            // blockingGet waits on the calling thread for the fetch; the second component of the
            // ApiResult is cast to IDataTile.
            IDataTile dataTile = (IDataTile) ((ApiResult) this.dataTileService.fetchForecastTile(this.forecastMapModelData, new TileNumber(zoom, x, y), this.forecastTimeStampIndex, this.parameter).blockingGet()).component2();
            // Drawing is skipped in three cases: the tile is another IDataTile implementation, its
            // parameter is not RAINSNOW, or it has no non-zero G values. Each case returns
            // NO_TILE, so nothing is drawn on the map for that tile.
            if (!(dataTile instanceof DataTile) || ((DataTile) dataTile).getParameterType() != ParameterType.RAINSNOW || !((DataTile) dataTile).getContainsNonZeroGValues()) {
                Tile tile = TileProvider.NO_TILE;
                Intrinsics.checkNotNullExpressionValue(tile, "NO_TILE");
                return tile;
            }
            Pools.Pool<Bitmap> bitmapPool = ForecastMapTileCache.Companion.getInstance(this.tileSize).getBitmapPool();
            Bitmap bitmap = bitmapPool.acquire();
            // When the pool is empty, a fresh ARGB_8888 bitmap tileSize pixels square is made. The
            // renderer clears every bitmap before drawing, so a reused one shows none of its old
            // markers.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(this.tileSize, this.tileSize, Bitmap.Config.ARGB_8888);
            }
            this.renderer.drawTile(bitmap, zoom, x, y, (DataTile) dataTile);
            Tile encodeTile = encodeTile(bitmap);
            // The bitmap goes back to the pool only after compress has written its pixels out as
            // PNG bytes.
            bitmapPool.release(bitmap);
            return encodeTile;
        } catch (NoSuchElementException e) {
            Tile tile2 = TileProvider.NO_TILE;
            Intrinsics.checkNotNullExpressionValue(tile2, "NO_TILE");
            return tile2;
        }
    }
}
