package app.forecast;

import com.galtevia.data.ApiResult;

public final class ResultTransformer implements w8.l_2 {
    public static final ResultTransformer INSTANCE = new ResultTransformer();

    private ResultTransformer() {
    }

    /**
     * Stateless single instance; maps each ApiResult through
     * AccountSignOutService.toSuccessResult.
     */
    @Override
    public final Object a(Object result) {
        return AccountSignOutService.toSuccessResult((ApiResult) result);
    }
}
