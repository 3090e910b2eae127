package app.forecast;

import com.galtevia.data.ApiResult;

// Lambda-generated wrapper
public final class CombineResultsAdapter implements w8.b_2 {
    public final CachingSpotRepository repository;

    public CombineResultsAdapter(CachingSpotRepository repository) {
        this.repository = repository;
    }

    /**
     * Merges two spot results with the captured repository's mergeSpotAggregate.
     */
    @Override
    public final Object a(Object p0, Object p1) {
        return CachingSpotRepository.mergeSpotAggregate(repository, (ApiResult) p0, (ApiResult) p1);
    }
}
