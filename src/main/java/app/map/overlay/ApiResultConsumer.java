/*
 * Adapts a ValueHandler callback: each received value is cast to ApiResult and passed, with the
 * stored controller, to ForecastMapController.sendSpotLoadTask$lambda$6.
 */
package app.map.overlay;

import com.galtevia.data.ApiResult;

import app.reactive.ValueHandler;

public final class ApiResultConsumer implements ValueHandler {
    public final ForecastMapController controller;

    public ApiResultConsumer(ForecastMapController controller) {
        this.controller = controller;
    }

    @Override
    public final void handle(Object obj) {
        ForecastMapController.sendSpotLoadTask$lambda$6(controller, (ApiResult) obj);
    }
}
