package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Keeps a key, so DomainMaskCache.removeOnError is applied to that key for each result.
 */
public final class TileEvictionCallback implements w8.e_2 {
    public final DomainMaskCache cache;
    public final long key;

    public TileEvictionCallback(DomainMaskCache domainMaskCache, long j) {
        this.cache = domainMaskCache;
        this.key = j;
    }

    @Override
    public final void a(Object obj) {
        DomainMaskCache.removeOnError(this.cache, this.key, (ApiResult) obj);
    }
}
