/*
 * Function holding one ApiResult fixed at construction, which it passes with each incoming Boolean
 * to WebcamInfoSource.resultPair, returning that call's value.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class UserIdResultCallback implements Function {
    public final ApiResult result;

    public UserIdResultCallback(ApiResult apiResult) {
        this.result = apiResult;
    }

    @Override
    public final Object apply(Object obj) {
        return WebcamInfoSource.resultPair(this.result, (Boolean) obj);
    }
}
