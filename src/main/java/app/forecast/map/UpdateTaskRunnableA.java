/*
 * Runnable bound to one ForecastMapOverlayViews whose run passes it to
 * ForecastMapOverlayViews.showLocationButton.
 */
package app.forecast.map;

public final class UpdateTaskRunnableA implements Runnable {

    public final ForecastMapOverlayViews overlayViews;

    public UpdateTaskRunnableA(ForecastMapOverlayViews forecastMapOverlayViews) {
        this.overlayViews = forecastMapOverlayViews;
    }

    @Override
    public final void run() {
        ForecastMapOverlayViews.showLocationButton(this.overlayViews);
    }
}
