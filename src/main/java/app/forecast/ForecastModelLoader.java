package app.forecast;

import com.galtevia.data.ForecastModel;

import o9.k_2;
import w8.l_2;

/**
 * Passes the held forecast model and ForecastWithTides, with the value cast to k_2, to
 * attachTidesToPair.
 */
public final class ForecastModelLoader implements l_2 {

	public final ForecastModel forecastModel;
	public final ForecastWithTides forecastWithTides;

	public ForecastModelLoader(ForecastModel forecastModel, ForecastWithTides forecastWithTides) {
		this.forecastModel = forecastModel;
		this.forecastWithTides = forecastWithTides;
	}

	@Override
    public final Object a(Object pair) {
		return ForecastWithTides.attachTidesToPair(this.forecastModel, this.forecastWithTides, (k_2) pair);
	}
}
