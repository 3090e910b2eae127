/*
 * Keeps reusable buffers for forecast map tiles, grouped by an integer key. Each key maps to one
 * cache that holds its own bounded pools of ByteBuffers, Bitmaps and int arrays, while a single
 * GrowableByteArrayStream pool is shared across all keys. Instances are created only through
 * Companion.getInstance, and Companion.clear drops every keyed cache and swaps in an empty shared
 * pool.
 */
package app.forecast.map;

import androidx.core.util.Pools;

import android.graphics.Bitmap;
import android.util.SparseArray;

import app.bytes.GrowableByteArrayStream;

import java.nio.ByteBuffer;

public final class ForecastMapTileCache {
    public static final CacheCompanion Companion = new CacheCompanion();
    private static final SparseArray<ForecastMapTileCache> instancesByKey = new SparseArray<>();
    /**
     * Each SynchronizedPool keeps at most 12 released objects; objects released beyond that are
     * not retained.
     */
    private static Pools.Pool<GrowableByteArrayStream> typedPool = new Pools.SynchronizedPool<>(12);
    private final Pools.Pool<ByteBuffer> byteBufferPool = new Pools.SynchronizedPool<>(12);
    private final Pools.Pool<Bitmap> bitmapPool = new Pools.SynchronizedPool<>(12);
    private final Pools.Pool<int[]> intArrayPool = new Pools.SynchronizedPool<>(12);

    private ForecastMapTileCache() {
    }

    public final Pools.Pool<Bitmap> getBitmapPool() {
        return bitmapPool;
    }

    public final Pools.Pool<ByteBuffer> getByteBufferPool() {
        return byteBufferPool;
    }

    public final Pools.Pool<int[]> getIntArrayPool() {
        return intArrayPool;
    }

    public static final class CacheCompanion {
        private CacheCompanion() {
        }

        public final Pools.Pool<GrowableByteArrayStream> getTypedPool() {
            return ForecastMapTileCache.typedPool;
        }

        public final void setTypedPool(Pools.Pool<GrowableByteArrayStream> pool) {
            ForecastMapTileCache.typedPool = pool;
        }

        // One cache per key, created on first request.
        public final ForecastMapTileCache getInstance(int key) {
            // getInstance and clear both lock the Companion object, so a lookup cannot interleave
            // with a clear. After a clear, the same key yields a new cache with empty pools, while
            // references obtained earlier keep the old pools.
            synchronized (this) {
                ForecastMapTileCache cache = ForecastMapTileCache.instancesByKey.get(key);
                if (cache == null) {
                    cache = new ForecastMapTileCache();
                    ForecastMapTileCache.instancesByKey.put(key, cache);
                }

                return cache;
            }
        }

        public final synchronized void clear() {
            ForecastMapTileCache.instancesByKey.clear();
            this.setTypedPool(new Pools.SynchronizedPool<>(12));
        }
    }
}
