/*
 * Runnable whose run calls ForecastMapController.hideAttribution$lambda$10 on the controller given
 * at construction.
 */
package app.map.overlay;

public final class HideAttributionRunnable implements Runnable {
    public final ForecastMapController controller;

    public HideAttributionRunnable(ForecastMapController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        ForecastMapController.hideAttribution$lambda$10(controller);
    }
}
