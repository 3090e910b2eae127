package app.forecast;

import com.galtevia.data.ApiResult;

public final class ApiResultCombiner implements w8.b_2 {
    public static final ApiResultCombiner INSTANCE = new ApiResultCombiner();

    private ApiResultCombiner() {
    }

    /**
     * Stateless; combines two ApiResults through CachingSpotRepository.mergeResults, first then
     * second.
     */
    @Override
    public final Object a(Object first, Object second) {
        return CachingSpotRepository.mergeResults((ApiResult) first, (ApiResult) second);
    }
}
