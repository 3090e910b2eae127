/*
 * Consumer that casts each emitted value to ApiResult and hands it, with the captured repository,
 * to CachingSpotRepository.accessCacheSpotsResult.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class LoadResultConsumer implements Consumer {
    public final CachingSpotRepository repository;

    public LoadResultConsumer(CachingSpotRepository cachingSpotRepository) {
        this.repository = cachingSpotRepository;
    }

    @Override
    public final void accept(Object result) {
        CachingSpotRepository.accessCacheSpotsResult(this.repository, (ApiResult) result);
    }
}
