/*
 * A stateless RxJava Function, used through its single INSTANCE, that casts each input to
 * ApiResult and returns whatever PaymentServiceImpl.unwrapResult produces for it.
 */
package app.billing;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class ApiResultMapper implements Function {
    public static final ApiResultMapper INSTANCE = new ApiResultMapper();

    private ApiResultMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        return PaymentServiceImpl.unwrapResult((ApiResult) obj);
    }
}
