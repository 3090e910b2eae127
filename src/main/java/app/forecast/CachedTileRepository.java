/*
 * Keeps an in-memory LRU cache of tile requests in front of another DataTileSource, keyed by the
 * hash of the tile's URL. The first request for a key stores the delegate's cached Single, so
 * later callers share one result. A result carrying an error removes its entry, so the next call
 * fetches again.
 */
package app.forecast;

import android.util.LruCache;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.maps.IDataTile;
import com.galtevia.data.maps.TileNumber;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.core.Single;
import timber.log.Timber;

public final class CachedTileRepository implements DataTileSource {

    private final DataTileSource delegate;
    private final Object lock;
    private final LruCache<Long, Single<ApiResult<IDataTile>>> lruCache;

    // Delete a faulty tile so it can be retried later
    static final void evictOnErrorImpl(CachedTileRepository cachedTileRepository, long j, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(cachedTileRepository, "this$0");
        // A non-null component3 marks an error result; whatever Single is currently stored under
        // the key is removed.
        if (apiResult.component3() != null) {
            cachedTileRepository.lruCache.remove(Long.valueOf(j));
        }
    }

    public CachedTileRepository(DataTileSource dataTileSource, int i) {
        Intrinsics.checkNotNullParameter(dataTileSource, "delegate");
        this.delegate = dataTileSource;
        this.lock = new Object();
        // Cache size is (i - 40) / 3 in integer division, clamped to the range 4 to 120; e.g. i =
        // 160 gives 40, i = 40 gives 4, and i = 500 gives 120.
        int min = Math.min(Math.max((i - 40) / 3, 4), 120);
        LruCache<Long, Single<ApiResult<IDataTile>>> lruCache2 = new LruCache<>(min);
        this.lruCache = lruCache2;
    }

    private final int tileKey(String str, long j, int i, TileNumber tileNumber, ForecastModel forecastModel, ForecastMapModelData.Parameter parameter) {
        return CachedDataTileLoader.TileUrlBuilder.INSTANCE.buildUrl(str, j, i, tileNumber, forecastModel, parameter).hashCode();
    }

    // Store downloaded tiles in an LRU cache and immediately return the cached observable
    @Override
    public Single<ApiResult<IDataTile>> fetchTile(String str, String str2, long j, int i, TileNumber tileNumber, ForecastModel forecastModel, ForecastMapModelData.Parameter parameter) {
        Intrinsics.checkNotNullParameter(str, "urlTemplate");
        Intrinsics.checkNotNullParameter(tileNumber, "tileNumber");
        Intrinsics.checkNotNullParameter(forecastModel, "forecastModel");
        Intrinsics.checkNotNullParameter(parameter, "parameter");
        long tileKey = (long) tileKey(str, j, i, tileNumber, forecastModel, parameter);
        Single<ApiResult<IDataTile>> observable2;
        // The lock makes lookup and insert a single step, so concurrent callers for the same key
        // receive the same Single.
        synchronized (this.lock) {
            observable2 = this.lruCache.get(Long.valueOf(tileKey));
            if (observable2 == null) {
                // cache() runs the delegate request once, on first subscription, and replays it;
                // doOnSuccess sits after cache(), so the error check runs for every subscriber.
                observable2 = this.delegate.fetchTile(str, str2, j, i, tileNumber, forecastModel, parameter).cache().doOnSuccess(new TileCacheEvictionCallback(this, tileKey));
                this.lruCache.put(Long.valueOf(tileKey), observable2);
                Intrinsics.checkNotNullExpressionValue(observable2, "{\n                val re\u2026   request\n\n            }");
            }
        }
        return observable2;
    }

    // Handle memory cleanup by dropping cached tiles
    @Override
    public void onTrim(int i) {
        // Only level 20 empties the cache; the delegate is told of every level.
        if (i == 20) {
            this.lruCache.evictAll();
        }
        Timber.d("cleanup: %s", this.lruCache);
        this.delegate.onTrim(i);
    }
}
