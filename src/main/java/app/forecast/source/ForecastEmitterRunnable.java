/*
 * Carries the model, repository, spot and emitter from ForecastRepository.submitForecasts onto an
 * executor thread. There, run() calls ForecastRepository.emitForecasts, which emits both forecast
 * results and completes the emitter.
 */
package app.forecast.source;

import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;

import io.reactivex.rxjava3.core.ObservableEmitter;

public final class ForecastEmitterRunnable implements Runnable {
    public final ForecastModel model;
    public final ForecastRepository owner;
    public final Spot spot;
    public final ObservableEmitter emitter;

    public ForecastEmitterRunnable(ForecastModel forecastModel, ForecastRepository forecastRepository, Spot spot, ObservableEmitter emitter) {
        this.model = forecastModel;
        this.owner = forecastRepository;
        this.spot = spot;
        this.emitter = emitter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Blocks this executor thread for about four seconds of pauses.
        ForecastRepository.emitForecasts(this.model, this.owner, this.spot, this.emitter);
    }
}
