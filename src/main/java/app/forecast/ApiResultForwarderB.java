/*
 * RxJava Consumer that forwards each emitted ApiResult, with the captured AlertConfigRepository,
 * to the static AlertConfigRepository.onAlertConfigsLoaded.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Consumer;

// Lambda-generated wrapper
public final class ApiResultForwarderB implements Consumer {
    /**
     * Set once in the constructor and passed as the first argument on every call.
     */
    public final AlertConfigRepository stationResult;

    public ApiResultForwarderB(AlertConfigRepository stationResult) {
        this.stationResult = stationResult;
    }

    @Override
    public final void accept(Object p0) {
        AlertConfigRepository.onAlertConfigsLoaded(stationResult, (ApiResult) p0);
    }
}
