/*
 * Stateless RxJava BiFunction singleton: it casts both inputs to ApiResult and returns the value
 * that CurrentConditionsWidget.mergeConditions builds from the pair, in argument order.
 */
package app.widget;

import com.galtevia.data.ApiResult;

public final class ApiResultPairCombiner implements io.reactivex.rxjava3.functions.BiFunction {
    public static final ApiResultPairCombiner INSTANCE = new ApiResultPairCombiner();

    private ApiResultPairCombiner() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        return CurrentConditionsWidget.mergeConditions((ApiResult) obj, (ApiResult) obj2);
    }
}
