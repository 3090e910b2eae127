/*
 * Adapts AlertConfigApi.mapPutStatus to the w8.l_2 callback shape through one shared stateless
 * instance that casts each input to ApiResult.
 */
package app.api;

import com.galtevia.data.ApiResult;

public final class ErrorResultMapper implements w8.l_2 {
    public static final ErrorResultMapper instance = new ErrorResultMapper();

    private ErrorResultMapper() {
    }

    @Override public final Object a(Object it) {
        return AlertConfigApi.mapPutStatus((ApiResult) it);
    }
}
