/*
 * ValueHandler that casts each value to Boolean and hands it, with the stored controller, to
 * ForecastMapController.onClusterItemRendered$lambda$3.
 */
package app.map.overlay;

import app.reactive.ValueHandler;

public final class BooleanResultConsumer implements ValueHandler {
    public final ForecastMapController controller;

    public BooleanResultConsumer(ForecastMapController controller) {
        this.controller = controller;
    }

    @Override
    public final void handle(Object obj) {
        ForecastMapController.onClusterItemRendered$lambda$3(controller, (Boolean) obj);
    }
}
