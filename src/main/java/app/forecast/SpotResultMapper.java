/*
 * Function that casts its input to ApiResult and returns
 * CachedCurrentConditionsRepository.markUpdatingRefreshedImpl for it and the captured repository;
 * any other input fails the cast.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class SpotResultMapper implements Function {
    public final CachedCurrentConditionsRepository repository;

    public SpotResultMapper(CachedCurrentConditionsRepository cachedCurrentConditionsRepository) {
        this.repository = cachedCurrentConditionsRepository;
    }

    @Override
    public final Object apply(Object result) {
        return CachedCurrentConditionsRepository.markUpdatingRefreshedImpl(this.repository, (ApiResult) result);
    }
}
