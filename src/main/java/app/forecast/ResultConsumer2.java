/*
 * Consumer that casts each emitted value to ApiResult and hands it, with the captured repository,
 * to CachingSpotRepository.accessCacheFetchedSpotResult.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

public final class ResultConsumer2 implements Consumer {
    public final CachingSpotRepository repository;

    public ResultConsumer2(CachingSpotRepository cachingSpotRepository) {
        this.repository = cachingSpotRepository;
    }

    @Override
    public final void accept(Object result) {
        CachingSpotRepository.accessCacheFetchedSpotResult(this.repository, (ApiResult) result);
    }
}
