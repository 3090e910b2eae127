/*
 * RxJava Consumer that hands each emitted ApiResult, together with the captured
 * AccountSignOutService, to that service's static accessSignOutIfTrue.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

// Lambda-generated wrapper
public final class ApiResultForwarderA implements Consumer {
    public final AccountSignOutService forecastResult;

    public ApiResultForwarderA(AccountSignOutService forecastResult) {
        this.forecastResult = forecastResult;
    }

    @Override
    public final void accept(Object p0) {
        // The cast throws ClassCastException if the emitted item is not an ApiResult.
        AccountSignOutService.accessSignOutIfTrue(forecastResult, (ApiResult) p0);
    }
}
