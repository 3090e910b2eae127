package app.forecast;

import com.galtevia.data.ApiResult;

public final class LoadResultConsumer implements w8.e_2 {
    public final CachingSpotRepository repository;

    public LoadResultConsumer(CachingSpotRepository cachingSpotRepository) {
        this.repository = cachingSpotRepository;
    }

    /**
     * Side effect only: reports each result to onSpotsFetched on the repository.
     */
    @Override
    public final void a(Object result) {
        CachingSpotRepository.onSpotsFetched(this.repository, (ApiResult) result);
    }
}
