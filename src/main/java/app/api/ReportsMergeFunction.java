/*
 * Serves as the scan accumulator in PastReportsRepository, combining the accumulated ApiResult
 * (first argument) with the newest emission (second argument) through ApiResult.merge.
 */
package app.api;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.BiFunction;

public final class ReportsMergeFunction implements BiFunction {
    public static final ReportsMergeFunction instance = new ReportsMergeFunction();

    private ReportsMergeFunction() {
    }

    @Override
    public final Object apply(Object t1, Object t2) {
        return PastReportsRepository.mergeResults((ApiResult) t1, (ApiResult) t2);
    }
}
