package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Passes each result, together with the held source, to WebcamInfoSource.mapResult.
 */
public final class UserIdSyncCallback implements w8.l_2 {
    public final WebcamInfoSource source;

    public UserIdSyncCallback(WebcamInfoSource webcamInfoSource) {
        this.source = webcamInfoSource;
    }

    @Override
    public final Object a(Object obj) {
        return WebcamInfoSource.mapResult(this.source, (ApiResult) obj);
    }
}
