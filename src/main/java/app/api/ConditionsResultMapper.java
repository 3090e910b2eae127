/*
 * Adapts AlertConfigApi.mapDeleteStatus to the w8.l_2 callback shape; the one stateless shared
 * instance casts each input to ApiResult before delegating.
 */
package app.api;

import com.galtevia.data.ApiResult;

public final class ConditionsResultMapper implements w8.l_2 {
    public static final ConditionsResultMapper instance = new ConditionsResultMapper();

    private ConditionsResultMapper() {
    }

    @Override public final Object a(Object it) {
        return AlertConfigApi.mapDeleteStatus((ApiResult) it);
    }
}
