package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Pairs the captured result with each Boolean through WebcamInfoSource.toResultPair.
 */
public final class UserIdResultCallback implements w8.l_2 {
    public final ApiResult result;

    public UserIdResultCallback(ApiResult apiResult) {
        this.result = apiResult;
    }

    @Override
    public final Object a(Object obj) {
        return WebcamInfoSource.toResultPair(this.result, (Boolean) obj);
    }
}
