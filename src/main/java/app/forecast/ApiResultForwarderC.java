/*
 * RxJava Consumer that passes each emitted ApiResult and the captured AccountSignOutService to the
 * static accessSignOutAfterDelete.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

// Lambda-generated wrapper
public final class ApiResultForwarderC implements Consumer {
    public final AccountSignOutService service;

    public ApiResultForwarderC(AccountSignOutService service) {
        this.service = service;
    }

    @Override
    public final void accept(Object p0) {
        // The item must be an ApiResult or the cast fails.
        AccountSignOutService.accessSignOutAfterDelete(service, (ApiResult) p0);
    }
}
