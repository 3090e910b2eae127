package app.forecast;

import com.galtevia.data.ApiResult;

public final class ApiResultMerger2 implements w8.b_2 {
    public static final ApiResultMerger2 INSTANCE = new ApiResultMerger2();

    private ApiResultMerger2() {
    }

    /**
     * Order matters: the first result's merge receives the second, which is how loadAlerts puts
     * cached alerts before fetched ones.
     */
    @Override
    public final Object a(Object older, Object newer) {
        return WindAlertRepository.mergeResults((ApiResult) older, (ApiResult) newer);
    }
}
