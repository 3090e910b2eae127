package app.forecast;

import com.galtevia.data.ApiResult;

public final class SpotListResultMapper implements w8.l_2 {
    public final CachedCurrentConditionsRepository repository;

    public SpotListResultMapper(CachedCurrentConditionsRepository cachedCurrentConditionsRepository) {
        this.repository = cachedCurrentConditionsRepository;
    }

    /**
     * Passes each ApiResult to markUpdatingFetched on the held repository and returns its value.
     */
    @Override
    public final Object a(Object result) {
        return CachedCurrentConditionsRepository.markUpdatingFetched(this.repository, (ApiResult) result);
    }
}
