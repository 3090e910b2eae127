package app.api;

import com.galtevia.data.ApiResult;

/**
 * Holds no state; it receives the earlier and later result in that order, and the order matters
 * for the merge.
 */
public final class ReportsMergeFunction implements w8.b_2 {
    public static final ReportsMergeFunction instance = new ReportsMergeFunction();

    private ReportsMergeFunction() {
    }

    @Override
    public final Object a(Object t1, Object t2) {
        return PastReportsRepository.mergeResults((ApiResult) t1, (ApiResult) t2);
    }
}
