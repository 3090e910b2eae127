/*
 * An RxJava Function that casts each emitted value to a kotlin Pair and hands it, with the
 * captured forecast model and ForecastWithTides instance, to ForecastWithTides.combineWithTides.
 */
package app.forecast;

import com.galtevia.data.ForecastModel;

import kotlin.Pair;
import io.reactivex.rxjava3.functions.Function;

public final class ForecastModelLoader implements Function {

	public final ForecastModel forecastModel;
	public final ForecastWithTides forecastWithTides;

	public ForecastModelLoader(ForecastModel forecastModel, ForecastWithTides forecastWithTides) {
		this.forecastModel = forecastModel;
		this.forecastWithTides = forecastWithTides;
	}

	@Override
    public final Object apply(Object pair) {
		return ForecastWithTides.combineWithTides(this.forecastModel, this.forecastWithTides, (Pair) pair);
	}
}
