package app.forecast;

import android.util.LruCache;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ForecastMapModelData;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.maps.IDataTile;
import com.galtevia.data.maps.TileNumber;

/**
 * Shares one tile request per key among all callers through an LRU cache, so repeated requests
 * reuse the same source.
 */
public final class CachedTileRepository implements DataTileSource {

    private final DataTileSource delegate;
    private final Object lock;
    private final LruCache<Long, t8.l_2<ApiResult<IDataTile>>> lruCache;

    // Delete a faulty tile so it can be retried later
    static final void evictOnErrorImpl(CachedTileRepository cachedTileRepository, long j, ApiResult apiResult) {
        aa.l_2.e(cachedTileRepository, "this$0");
        // Without this eviction a failed request would stay cached and be replayed to every later
        // caller.
        if (apiResult.component3() != null) {
            cachedTileRepository.lruCache.remove(Long.valueOf(j));
        }
    }

    public CachedTileRepository(DataTileSource dataTileSource, int i) {
        aa.l_2.e(dataTileSource, "delegate");
        this.delegate = dataTileSource;
        this.lock = new Object();
        // Capacity is (i - 40) / 3, clamped to 4..120. For example, i = 100 gives 20, i = 40 gives
        // 4, and i = 1000 gives 120.
        int min = Math.min(Math.max((i - 40) / 3, 4), 120);
        LruCache<Long, t8.l_2<ApiResult<IDataTile>>> lruCache2 = new LruCache<>(min);
        this.lruCache = lruCache2;
    }

    private final int tileKey(String str, long j, int i, TileNumber tileNumber, ForecastModel forecastModel, ForecastMapModelData.Parameter parameter) {
        return CachedDataTileLoader.Companion.tileKey(str, j, i, tileNumber, forecastModel, parameter).hashCode();
    }

    // Store downloaded tiles in an LRU cache and immediately return the cached observable
    @Override
    public t8.l_2<ApiResult<IDataTile>> fetchTile(String str, String str2, long j, int i, TileNumber tileNumber, ForecastModel forecastModel, ForecastMapModelData.Parameter parameter) {
        aa.l_2.e(str, "urlTemplate");
        aa.l_2.e(tileNumber, "tileNumber");
        aa.l_2.e(forecastModel, "forecastModel");
        aa.l_2.e(parameter, "parameter");
        // The int hash is widened to long, so distinct tiles with equal hashes share one entry.
        long tileKey = (long) tileKey(str, j, i, tileNumber, forecastModel, parameter);
        t8.l_2<ApiResult<IDataTile>> observable2;
        // The lock makes the check and the put atomic, so concurrent callers for one tile get the
        // same request.
        synchronized (this.lock) {
            observable2 = this.lruCache.get(Long.valueOf(tileKey));
            if (observable2 == null) {
                observable2 = this.delegate.fetchTile(str, str2, j, i, tileNumber, forecastModel, parameter).d().f(new TileCacheEvictionCallback(this, tileKey));
                this.lruCache.put(Long.valueOf(tileKey), observable2);
                aa.l_2.d(observable2, "{\n                val re\u2026   request\n\n            }");
            }
        }
        return observable2;
    }

    // Handle memory cleanup by dropping cached tiles
    @Override
    public void onTrim(int i) {
        // Only level 20 clears the cache. Every level is still forwarded to the delegate.
        if (i == 20) {
            this.lruCache.evictAll();
        }
        db.a_2.a.d("cleanup: %s", this.lruCache);
        this.delegate.onTrim(i);
    }
}
