/*
 * Callable that returns CachedCurrentConditionsRepository.cachedOptionalImpl for the captured
 * repository and spot id when invoked.
 */
package app.forecast;

import java.util.concurrent.Callable;

// Lambda-generated wrapper
public final class ForecastCallable implements Callable {
    public final CachedCurrentConditionsRepository repository;
    /**
     * Passed unchanged as the second argument to cachedOptionalImpl.
     */
    public final String spotId;

    public ForecastCallable(CachedCurrentConditionsRepository repository, String spotId) {
        this.repository = repository;
        this.spotId = spotId;
    }

    @Override
    public final Object call() {
        // The lookup runs on whichever thread invokes call().
        return CachedCurrentConditionsRepository.cachedOptionalImpl(repository, spotId);
    }
}
