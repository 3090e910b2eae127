/*
 * RxJava BiFunction that casts both arguments to ApiResult and returns whatever
 * TideStationRepository.mergeResults makes of the accumulated and newer pair.
 */
package app.api;

import com.galtevia.data.ApiResult;

import io.reactivex.rxjava3.functions.BiFunction;

public final class UserIdResultMerger implements BiFunction {
    public static final UserIdResultMerger INSTANCE = new UserIdResultMerger();

    private UserIdResultMerger() {
    }

    @Override
    public final Object apply(Object accumulated, Object newer) {
        return TideStationRepository.mergeResults((ApiResult) accumulated, (ApiResult) newer);
    }
}
