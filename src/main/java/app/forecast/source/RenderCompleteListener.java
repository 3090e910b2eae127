package app.forecast.source;

import com.galtevia.data.ForecastModel;
import com.galtevia.data.Spot;

import java.util.concurrent.ExecutorService;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Subscribe handler of ForecastRepository.getForecast (missing in the first commit, written from
 * its caller): each subscription hands its emitter to ForecastRepository.submitForecasts, which
 * runs the emission on the given executor.
 */
public final class RenderCompleteListener implements ObservableOnSubscribe {
    public final ExecutorService executor;
    public final ForecastModel model;
    public final ForecastRepository owner;
    public final Spot spot;

    public RenderCompleteListener(ExecutorService executorService, ForecastModel forecastModel, ForecastRepository forecastRepository, Spot spot) {
        this.executor = executorService;
        this.model = forecastModel;
        this.owner = forecastRepository;
        this.spot = spot;
    }

    @Override // io.reactivex.rxjava3.core.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter emitter) {
        ForecastRepository.submitForecasts(this.executor, this.model, this.owner, this.spot, emitter);
    }
}
