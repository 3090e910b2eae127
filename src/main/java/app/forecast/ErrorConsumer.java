package app.forecast;

import com.galtevia.data.ApiResult;

public final class ErrorConsumer implements w8.e_2 {
    public final CachingSpotRepository repository;

    public ErrorConsumer(CachingSpotRepository cachingSpotRepository) {
        this.repository = cachingSpotRepository;
    }

    /**
     * Side effect only: reports each result to onSpotsCached on the repository.
     */
    @Override
    public final void a(Object result) {
        CachingSpotRepository.onSpotsCached(this.repository, (ApiResult) result);
    }
}
