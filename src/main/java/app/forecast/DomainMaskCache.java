/*
 * Memoizes domain-mask requests per tile and URL template. loadDomainMask keys an LruCache by the
 * hash of the built URL. On a miss it stores the delegate's request wrapped with cache(), so
 * concurrent and later callers share one request. removeOnError evicts a key whose result carries
 * an error, so a later call builds a fresh request, and onTrim can empty the cache before it
 * passes the level on to the delegate.
 */
package app.forecast;

import android.util.LruCache;

import com.galtevia.api.exception.GalteviaException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.maps.DomainMask;
import com.galtevia.data.maps.TileNumber;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.core.Single;
import timber.log.Timber;

public final class DomainMaskCache implements DomainMaskSource {
    private final LruCache<Long, Single<ApiResult<DomainMask>>> cache;
    private final DomainMaskSource delegate;
    private final Object lock;

    public DomainMaskCache(DomainMaskSource delegate, int maxMemoryAreaCount) {
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.delegate = delegate;
        this.lock = new Object();
        // Capacity is maxMemoryAreaCount minus 40, clamped to the range 10 to 48: for 100 it is
        // min(60, 48) = 48, and for 45 it is max(5, 10) = 10.
        this.cache = new LruCache<>(Math.min(Math.max(maxMemoryAreaCount - 40, 10), 48));
    }

    public static void removeOnError(DomainMaskCache domainMaskCache, long key, ApiResult result) {
        evictOnError(domainMaskCache, key, result);
    }

    private final int cacheKey(TileNumber tile, String templateURL) {
        // The key is the int hashCode of the built URL, which the caller widens to long, so equal
        // URLs map to the same entry.
        return DomainMaskRepository.companion.buildUrl(tile, templateURL).hashCode();
    }

    private static final void evictOnError(DomainMaskCache this$0, long key, ApiResult result) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        GalteviaException error = result.component3();
        // Only results that carry an error are dropped; successes stay cached until size eviction
        // or a trim removes them.
        if (error != null) {
            this$0.cache.remove(Long.valueOf(key));
        }
    }

    @Override
    public Single<ApiResult<DomainMask>> loadDomainMask(TileNumber tileNumber, String domainMaskURLTemplate) {
        Single f;
        Intrinsics.checkNotNullParameter(tileNumber, "tileNumber");
        Intrinsics.checkNotNullParameter(domainMaskURLTemplate, "domainMaskURLTemplate");
        long key = cacheKey(tileNumber, domainMaskURLTemplate);
        // Lookup and insert run under one lock, so two callers that miss the same key do not both
        // start a request.
        synchronized (this.lock) {
            Single cached = this.cache.get(Long.valueOf(key));
            if (cached == null) {
                // cache() makes the Single replay its result to every subscriber instead of
                // fetching again; TileEvictionCallback receives this cache and the key on each
                // success.
                Single request = this.delegate.loadDomainMask(tileNumber, domainMaskURLTemplate).cache().doOnSuccess(new TileEvictionCallback(this, key));
                LruCache<Long, Single<ApiResult<DomainMask>>> lruCache = this.cache;
                lruCache.put(Long.valueOf(key), request);
                Intrinsics.checkNotNullExpressionValue(request, "{\n                val re\u2026   request\n\n            }");
                f = request;
            } else {
                Intrinsics.checkNotNullExpressionValue(cached, "{\n                reques\u2026t(cacheKey)\n            }");
                f = cached;
            }
        }
        return f;
    }

    @Override
    public void onTrim(int level) {
        // Only level 20 empties the cache; every level is logged and then forwarded to the
        // delegate.
        if (level == 20) {
            this.cache.evictAll();
        }
        Timber.d("cleanup: %s", this.cache);
        this.delegate.onTrim(level);
    }
}
