/*
 * An RxJava Consumer that casts each emitted value to ApiResult and passes it, with the captured
 * repository, to CachedCurrentConditionsRepository.cacheCollectionImpl.
 */
package app.forecast;

import com.galtevia.data.ApiResult;

import io.reactivex.rxjava3.functions.Consumer;

public final class ForecastDataConsumer implements Consumer {

	public final CachedCurrentConditionsRepository repository;

	public ForecastDataConsumer(CachedCurrentConditionsRepository cachedCurrentConditionsRepository) {
		this.repository = cachedCurrentConditionsRepository;
	}

	@Override
    public final void accept(Object result) {
		CachedCurrentConditionsRepository.cacheCollectionImpl(this.repository, (ApiResult) result);
	}
}
