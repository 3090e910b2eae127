/*
 * Stateless RxJava BiFunction that merges two ApiResult values through the static
 * CachingSpotRepository.accessMergeFetchedSpotResult.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.BiFunction;

// Lambda-generated wrapper
public final class CombineResultsMapper implements BiFunction {
    /**
     * One shared instance is enough because the class holds no state and its constructor is
     * private.
     */
    public static final CombineResultsMapper INSTANCE = new CombineResultsMapper();

    private CombineResultsMapper() {
    }

    @Override
    public final Object apply(Object p0, Object p1) {
        return CachingSpotRepository.accessMergeFetchedSpotResult((ApiResult) p0, (ApiResult) p1);
    }
}
