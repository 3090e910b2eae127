package app.forecast;

import com.galtevia.data.ApiResult;

public final class SpotResultMapper implements w8.l_2 {
    public final CachedCurrentConditionsRepository repository;

    public SpotResultMapper(CachedCurrentConditionsRepository cachedCurrentConditionsRepository) {
        this.repository = cachedCurrentConditionsRepository;
    }

    /**
     * Passes each ApiResult to markUpdatingRefreshed on the held repository and returns its value.
     */
    @Override
    public final Object a(Object result) {
        return CachedCurrentConditionsRepository.markUpdatingRefreshed(this.repository, (ApiResult) result);
    }
}
