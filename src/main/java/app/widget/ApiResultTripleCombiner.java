/*
 * Stateless RxJava Function3 singleton: it casts its inputs to ApiResult, Boolean and ApiResult,
 * in that order, and returns CurrentConditionsWidget.createTuple's result for them.
 */
package app.widget;

import com.galtevia.data.ApiResult;

public final class ApiResultTripleCombiner implements io.reactivex.rxjava3.functions.Function3 {
    public static final ApiResultTripleCombiner INSTANCE = new ApiResultTripleCombiner();

    private ApiResultTripleCombiner() {
    }

    @Override
    public final Object apply(Object obj, Object obj2, Object obj3) {
        return CurrentConditionsWidget.createTuple((ApiResult) obj, (Boolean) obj2, (ApiResult) obj3);
    }
}
