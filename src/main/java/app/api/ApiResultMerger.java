/*
 * RxJava BiFunction that casts both arguments to ApiResult and hands the merge to
 * ForecastRepository.mergeResults; the shared INSTANCE holds no state.
 */
package app.api;

import com.galtevia.data.ApiResult;

import io.reactivex.rxjava3.functions.BiFunction;

public final class ApiResultMerger implements BiFunction {
    public static final ApiResultMerger INSTANCE = new ApiResultMerger();

    private ApiResultMerger() {
    }

    @Override
    public final Object apply(Object accumulated, Object newer) {
        return ForecastRepository.mergeResults((ApiResult) accumulated, (ApiResult) newer);
    }
}
