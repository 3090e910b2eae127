package app.forecast;

import com.galtevia.data.ApiResult;

import w8.e_2;

/**
 * Casts each value given to a to ApiResult and passes it to handleForecastError of the held
 * repository.
 */
public final class ForecastErrorConsumer implements e_2 {

	public final CachedCurrentConditionsRepository repository;

	public ForecastErrorConsumer(CachedCurrentConditionsRepository cachedCurrentConditionsRepository) {
		this.repository = cachedCurrentConditionsRepository;
	}

	@Override
    public final void a(Object result) {
		CachedCurrentConditionsRepository.handleForecastError(this.repository, (ApiResult) result);
	}
}
