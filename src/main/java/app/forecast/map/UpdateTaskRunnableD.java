/*
 * Runnable bound to one ForecastMapOverlayViews whose run just hands it to
 * ForecastMapOverlayViews.showFullscreenButton.
 */
package app.forecast.map;

public final class UpdateTaskRunnableD implements Runnable {

    public final ForecastMapOverlayViews overlayViews;

    public UpdateTaskRunnableD(ForecastMapOverlayViews forecastMapOverlayViews) {
        this.overlayViews = forecastMapOverlayViews;
    }

    @Override
    public final void run() {
        ForecastMapOverlayViews.showFullscreenButton(this.overlayViews);
    }
}
