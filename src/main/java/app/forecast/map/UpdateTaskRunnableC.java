/*
 * Runnable bound to one ForecastMapOverlayViews whose run passes it to
 * ForecastMapOverlayViews.hideLocationButton.
 */
package app.forecast.map;

public final class UpdateTaskRunnableC implements Runnable {

    public final ForecastMapOverlayViews overlayViews;

    public UpdateTaskRunnableC(ForecastMapOverlayViews forecastMapOverlayViews) {
        this.overlayViews = forecastMapOverlayViews;
    }

    @Override
    public final void run() {
        ForecastMapOverlayViews.hideLocationButton(this.overlayViews);
    }
}
