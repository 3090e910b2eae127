/*
 * Stateless ValueFilter shared through INSTANCE: each value is cast to ApiResult and kept or
 * dropped by ForecastMapController.sendSpotLoadTask$lambda$5.
 */
package app.map.overlay;

import com.galtevia.data.ApiResult;

import app.reactive.ValueFilter;

public final class ApiResultPredicate implements ValueFilter {
    public static final ApiResultPredicate INSTANCE = new ApiResultPredicate();

    private ApiResultPredicate() {
    }

    @Override
    public final boolean matches(Object obj) {
        return ForecastMapController.sendSpotLoadTask$lambda$5((ApiResult) obj);
    }
}
