/*
 * Adapts AlertConfigApi.mapPostStatus to the w8.l_2 callback shape through one shared stateless
 * instance.
 */
package app.api;

import com.galtevia.data.ApiResult;

public final class ResultValueMapper implements w8.l_2 {
    public static final ResultValueMapper instance = new ResultValueMapper();

    private ResultValueMapper() {
    }

    @Override public final Object a(Object it) {
        return AlertConfigApi.mapPostStatus((ApiResult) it);
    }
}
