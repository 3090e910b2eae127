/*
 * Runnable bound to one ForecastMapOverlayViews whose run just hands it to
 * ForecastMapOverlayViews.hideFullscreenButton.
 */
package app.forecast.map;

public final class UpdateTaskRunnableB implements Runnable {

    public final ForecastMapOverlayViews overlayViews;

    public UpdateTaskRunnableB(ForecastMapOverlayViews forecastMapOverlayViews) {
        this.overlayViews = forecastMapOverlayViews;
    }

    @Override
    public final void run() {
        ForecastMapOverlayViews.hideFullscreenButton(this.overlayViews);
    }
}
