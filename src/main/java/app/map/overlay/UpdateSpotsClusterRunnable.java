/*
 * Runnable whose run calls ForecastMapController.updateSpotsCluster$lambda$14 on the controller
 * captured at construction; it holds no other state.
 */
package app.map.overlay;

public final class UpdateSpotsClusterRunnable implements Runnable {
    public final ForecastMapController controller;

    public UpdateSpotsClusterRunnable(ForecastMapController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        ForecastMapController.updateSpotsCluster$lambda$14(controller);
    }
}
