/*
 * Callable that getCurrentConditions hands to Observable.fromCallable. call() runs
 * ConditionsRepository.fetchOne for the stored spot id and returns its ApiResult after about one
 * second.
 */
package app.forecast.source;

import java.util.concurrent.Callable;

public final class SpotConditionsCallable implements Callable {
    public final ConditionsRepository owner;
    public final String spotId;

    public SpotConditionsCallable(ConditionsRepository conditionsRepository, String spotId) {
        this.owner = conditionsRepository;
        this.spotId = spotId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return ConditionsRepository.fetchOne(this.owner, this.spotId);
    }
}
