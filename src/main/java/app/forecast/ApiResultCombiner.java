/*
 * Stateless BiFunction singleton that casts both arguments to ApiResult and returns
 * CachingSpotRepository.accessMergeSpotResult of them, first argument first.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.BiFunction;

public final class ApiResultCombiner implements BiFunction {
    public static final ApiResultCombiner INSTANCE = new ApiResultCombiner();

    private ApiResultCombiner() {
    }

    @Override
    public final Object apply(Object first, Object second) {
        return CachingSpotRepository.accessMergeSpotResult((ApiResult) first, (ApiResult) second);
    }
}
