package app.forecast;

import com.galtevia.data.ApiResult;

// Lambda-generated wrapper
public final class ApiResultMapper implements w8.l_2 {
    public final AlertConfigRepository repository;

    public ApiResultMapper(AlertConfigRepository repository) {
        this.repository = repository;
    }

    /**
     * Maps each config result through the captured repository's mapWithSpots.
     */
    @Override
    public final Object a(Object p0) {
        return AlertConfigRepository.mapWithSpots(repository, (ApiResult) p0);
    }
}
