package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Keeps the tile key, so a failed result evicts exactly that entry from the repository's LRU
 * cache.
 */
public final class TileCacheEvictionCallback implements Consumer {
    public final CachedTileRepository repository;
    public final long key;

    public TileCacheEvictionCallback(CachedTileRepository cachedTileRepository, long j) {
        this.repository = cachedTileRepository;
        this.key = j;
    }

    // Remove the key from the cache when the result carries an error
    @Override
    public final void accept(Object obj) {
        CachedTileRepository.evictOnErrorImpl(this.repository, this.key, (ApiResult) obj);
    }
}
