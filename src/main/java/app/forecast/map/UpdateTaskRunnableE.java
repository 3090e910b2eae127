/*
 * Runnable bound to one ForecastMapOverlayViews whose run passes it to
 * ForecastMapOverlayViews.hideInfoButton.
 */
package app.forecast.map;

public final class UpdateTaskRunnableE implements Runnable {

    public final ForecastMapOverlayViews overlayViews;

    public UpdateTaskRunnableE(ForecastMapOverlayViews forecastMapOverlayViews) {
        this.overlayViews = forecastMapOverlayViews;
    }

    @Override
    public final void run() {
        ForecastMapOverlayViews.hideInfoButton(this.overlayViews);
    }
}
