/*
 * Stateless BiFunction singleton used as the scan accumulator in WindAlertRepository.loadAlerts;
 * it returns older.merge(newer) through WindAlertRepository.mergeResults.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.BiFunction;

public final class ApiResultMerger2 implements BiFunction {
    public static final ApiResultMerger2 INSTANCE = new ApiResultMerger2();

    private ApiResultMerger2() {
    }

    @Override
    public final Object apply(Object older, Object newer) {
        return WindAlertRepository.mergeResults((ApiResult) older, (ApiResult) newer);
    }
}
