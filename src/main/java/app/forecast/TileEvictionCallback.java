/*
 * Consumer that remembers a DomainMaskCache and a long key, and for each ApiResult it receives
 * calls DomainMaskCache.removeOnError with all three values.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class TileEvictionCallback implements Consumer {
    public final DomainMaskCache cache;
    public final long key;

    public TileEvictionCallback(DomainMaskCache domainMaskCache, long j) {
        this.cache = domainMaskCache;
        this.key = j;
    }

    @Override
    public final void accept(Object obj) {
        DomainMaskCache.removeOnError(this.cache, this.key, (ApiResult) obj);
    }
}
