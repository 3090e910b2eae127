/*
 * Serves forecast map overlay tiles by fetching a data tile for each requested map tile, painting
 * it through a color mapper into a pooled bitmap, and encoding that bitmap as BMP, PNG or JPEG
 * bytes. getTile blocks on the fetch, then reuses bitmaps and byte streams from pools so that
 * repeated requests do not allocate new buffers each time. A shared counter of requests in flight
 * drives the loading stream: it emits true when the first request starts and false when the last
 * one finishes. Fetch failures are published on the error stream, and NO_TILE is returned in their
 * place.
 */
package com.galtevia.forecast.map;

import app.forecast.ForecastTileSource;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import app.forecast.map.BmpEncoder;
import tiles.ColorTileRecorder;
import app.forecast.map.ForecastMapTileCache;
import app.forecast.map.ZoomKeyedInstances;

import app.bytes.GrowableByteArrayStream;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaUnexpectedErrorException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.OverlayRenderMode;
import com.galtevia.data.ParameterType;
import com.galtevia.data.maps.IDataTile;
import com.galtevia.data.maps.TileNumber;
import com.galtevia.forecast.map.data.OverlayParameterType;

import app.map.color.ColorMapper;
import app.map.color.ColorMapperFactory;

import androidx.core.util.Pools;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import io.reactivex.rxjava3.core.Observable;

public final class ForecastTileProvider implements TileProvider {

    /**
     * Holds the output format choice, which depends only on the platform version and a quality
     * flag.
     */
    public static final Companion companion = new Companion();

    private final ForecastTileSource dataTileService;
    private final ForecastMapModelData forecastModel;
    private final int zoom;
    private final ForecastMapModelData.Parameter parameter;

    private final OverlayRenderMode renderMode;

    /**
     * Width and height in pixels of every painted bitmap and returned Tile, fixed by the
     * constructor.
     */
    private int tileSize;
    private final ColorTileRecorder overlayPainter;

    private final Subject<GalteviaException> errorSubject;
    private final Subject<Boolean> loadingSubject;

    public ForecastTileProvider(
            ForecastTileSource dataTileService,
            ForecastMapModelData forecastMapModelData,
            int zoom,
            ForecastMapModelData.Parameter parameter,
            OverlayParameterType overlayParameterType, OverlayRenderMode overlayRenderMode,
            int zoomDelta, boolean isTablet
    ) {
        this.dataTileService = dataTileService;
        this.forecastModel = forecastMapModelData;
        this.zoom = zoom;
        this.parameter = parameter;
        this.renderMode = overlayRenderMode;

        final int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        // Picks a base size from screen density, then caps it for discrete colors with small
        // zoomDelta. Example: at 480 dpi with discrete colors and zoomDelta 80, 512 is capped to
        // 384; with zoomDelta 50 it becomes 256; on a tablet that is halved to 128. Gradient mode
        // always uses 256, or 128 on tablets.
        tileSize = densityDpi >= DisplayMetrics.DENSITY_XXHIGH
                ? 512
                : 384;

        if (overlayRenderMode.isDiscreteColors()) {
            // cap the tile size for small zoomDelta values
            if (zoomDelta <= 96) tileSize = Math.min(tileSize, 384);
            if (zoomDelta <= 64) tileSize = Math.min(tileSize, 256);
        } else {
            tileSize = 256;
        }

        tileSize = isTablet ? tileSize / 2 : tileSize;

        ColorMapper colorMapper = ColorMapperFactory.instance.getMapper(overlayParameterType,
                overlayRenderMode.isDiscreteColors());
        overlayPainter = new ColorTileRecorder(colorMapper);

        // Serialized, so onNext may be called from several getTile threads at once.
        errorSubject = PublishSubject.<GalteviaException>create().toSerialized();
        loadingSubject = PublishSubject.<Boolean>create().toSerialized();
        BehaviorSubject.<String>create().toSerialized();

        ZoomKeyedInstances.Companion.forZoom(tileSize);
    }

    /**
     * Number of getTile calls between startRequest and finishRequest; each path through getTile
     * must call finishRequest once, or loading never returns to false.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger();

    private void finishRequest() {
        if (pendingRequests.decrementAndGet() == 0) {
            loadingSubject.onNext(false);
        }
    }

    public enum TileFormat {
        JPEG, PNG, BMP
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * From API 24 on this is always BMP; below that, PNG is used when the flag is set and JPEG
         * otherwise.
         */
        public final TileFormat chooseFormat(boolean highQualityFormat) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return TileFormat.BMP;
            } else if (highQualityFormat) {
                return TileFormat.PNG;
            } else {
                return TileFormat.JPEG;
            }
        }

    }

    /**
     * BMP is only encoded on API 24 or later, so a BMP request on an older platform yields
     * NO_TILE.
     */
    private Tile encodeTile(Bitmap bitmap, TileFormat format) {

        if (format == TileFormat.BMP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                byte[] tileBytes = BmpEncoder.INSTANCE.toBmpBytes(bitmap);
                return new Tile(tileSize, tileSize, tileBytes);
            } else {
                return NO_TILE;
            }

        } else {
            ForecastMapTileCache.CacheCompanion cacheCompanion = ForecastMapTileCache.Companion;

            // The pool may be empty, in which case a stream with 16384 bytes of initial capacity
            // is made; reset drops bytes left by an earlier use.
            GrowableByteArrayStream os = cacheCompanion.getTypedPool().acquire();
            if (os == null) {
                os = new GrowableByteArrayStream(16384);
            }
            os.reset();

            // The quality value only affects JPEG output: 100 for discrete colors, 95 for
            // gradients.
            bitmap.compress(format == TileFormat.PNG
                            ?  Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    renderMode.isDiscreteColors() ? 100 : 95, os);
            // The Tile is built before the stream goes back to the pool, where another request may
            // acquire and reset it.
            Tile tile = new Tile(tileSize, tileSize, os.toByteArray());
            cacheCompanion.getTypedPool().release(os);
            return tile;
        }

    }

    private void startRequest() {
        // Emits true only on the change from zero to one request in flight.
        if (pendingRequests.getAndIncrement() == 0) {
            loadingSubject.onNext(true);
        }
    }

    /**
     * The zoom argument is the map tile's zoom; the provider's own zoom field is passed to the
     * fetch separately.
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        try {
            startRequest();

            ApiResult<IDataTile> result = dataTileService.fetchForecastTile(
                    forecastModel,
                    new TileNumber(zoom, x, y),
                    this.zoom,
                    this.parameter
            ).blockingGet();
            IDataTile dataTile = result.component2();
            GalteviaException exception = result.component3();

            // No data means no tile; the exception, if any, is forwarded to error subscribers.
            if (dataTile == null) {
                finishRequest();
                if (exception != null) {
                    errorSubject.onNext(exception);
                }
                return NO_TILE;
            }
            SystemClock.elapsedRealtime();

            ForecastMapTileCache.CacheCompanion cacheCompanion = ForecastMapTileCache.Companion;
            // The bitmap pool is looked up by tileSize, so reused bitmaps have the size this
            // provider paints.
            Pools.Pool<Bitmap> pool = cacheCompanion.getInstance(tileSize).getBitmapPool();
            Bitmap bitmap = pool.acquire();
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
            }

            overlayPainter.record(bitmap, zoom, x, y, dataTile);

            // Loading is reported as ended once painting is done, before the tile is encoded.
            finishRequest();

            // Rain and snow tiles ask for the higher-quality format.
            Tile tile = encodeTile(bitmap, companion.chooseFormat(parameter.getType() == ParameterType.RAINSNOW));
            pool.release(bitmap);
            return tile;

        } catch (NoSuchElementException e) {
            // Counted as finished and reported as an unexpected error with an empty message.
            finishRequest();
            errorSubject.onNext(new GalteviaUnexpectedErrorException("", e));

            return NO_TILE;
        }
    }

    /**
     * Subscribers see only the Observable side of the subject.
     */
    public Observable<GalteviaException> getErrors() {
        return errorSubject;
    }

    public Observable<Boolean> getLoading() {
        return loadingSubject;
    }

}
