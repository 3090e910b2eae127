package app.forecast;

import com.galtevia.data.ApiResult;

public final class ResultConsumer2 implements w8.e_2 {
    public final CachingSpotRepository repository;

    public ResultConsumer2(CachingSpotRepository cachingSpotRepository) {
        this.repository = cachingSpotRepository;
    }

    /**
     * Side effect only: reports each fetched result to onSpotFetched on the repository.
     */
    @Override
    public final void a(Object result) {
        CachingSpotRepository.onSpotFetched(this.repository, (ApiResult) result);
    }
}
