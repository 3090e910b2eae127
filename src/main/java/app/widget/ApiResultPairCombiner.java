package app.widget;

import com.galtevia.data.ApiResult;

/**
 * Merges two ApiResult values through CurrentConditionsWidget.mergeConditions.
 */
public final class ApiResultPairCombiner implements w8.b_2 {
    public static final ApiResultPairCombiner INSTANCE = new ApiResultPairCombiner();

    private ApiResultPairCombiner() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        return CurrentConditionsWidget.mergeConditions((ApiResult) obj, (ApiResult) obj2);
    }
}
