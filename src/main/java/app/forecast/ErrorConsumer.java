/*
 * Consumer that casts each emitted value to ApiResult and hands it, with the captured repository,
 * to CachingSpotRepository.accessCacheSpotResult.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public final CachingSpotRepository repository;

    public ErrorConsumer(CachingSpotRepository cachingSpotRepository) {
        this.repository = cachingSpotRepository;
    }

    @Override
    public final void accept(Object result) {
        CachingSpotRepository.accessCacheSpotResult(this.repository, (ApiResult) result);
    }
}
