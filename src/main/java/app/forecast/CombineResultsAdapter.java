/*
 * RxJava BiFunction that merges two ApiResult values through
 * CachingSpotRepository.accessMergeSpotsResult, with the captured repository passed first.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.BiFunction;

// Lambda-generated wrapper
public final class CombineResultsAdapter implements BiFunction {
    public final CachingSpotRepository repository;

    public CombineResultsAdapter(CachingSpotRepository repository) {
        this.repository = repository;
    }

    @Override
    public final Object apply(Object p0, Object p1) {
        // The first and second arguments keep their order, and both must be ApiResult instances.
        return CachingSpotRepository.accessMergeSpotsResult(repository, (ApiResult) p0, (ApiResult) p1);
    }
}
