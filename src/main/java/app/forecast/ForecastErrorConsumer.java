/*
 * An RxJava Consumer that casts each emitted value to ApiResult and passes it, with the captured
 * repository, to CachedCurrentConditionsRepository.storeResultImpl.
 */
package app.forecast;

import com.galtevia.data.ApiResult;

import io.reactivex.rxjava3.functions.Consumer;

public final class ForecastErrorConsumer implements Consumer {

	public final CachedCurrentConditionsRepository repository;

	public ForecastErrorConsumer(CachedCurrentConditionsRepository cachedCurrentConditionsRepository) {
		this.repository = cachedCurrentConditionsRepository;
	}

	@Override
    public final void accept(Object result) {
		CachedCurrentConditionsRepository.storeResultImpl(this.repository, (ApiResult) result);
	}
}
