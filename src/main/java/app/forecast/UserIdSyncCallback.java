/*
 * Function that forwards each incoming ApiResult, together with the WebcamInfoSource captured at
 * construction, to WebcamInfoSource.checkResult and returns its value.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class UserIdSyncCallback implements Function {
    public final WebcamInfoSource source;

    public UserIdSyncCallback(WebcamInfoSource webcamInfoSource) {
        this.source = webcamInfoSource;
    }

    @Override
    public final Object apply(Object obj) {
        return WebcamInfoSource.checkResult(this.source, (ApiResult) obj);
    }
}
