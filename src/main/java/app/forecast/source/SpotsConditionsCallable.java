/*
 * Callable behind getCurrentConditionsList. It stores the collection reference itself, so call()
 * passes whatever ids the collection holds at that moment to ConditionsRepository.fetchAll and
 * returns the resulting ApiResult.
 */
package app.forecast.source;

import java.util.Collection;
import java.util.concurrent.Callable;

public final class SpotsConditionsCallable implements Callable {
    public final Collection spotIds;
    public final ConditionsRepository owner;

    public SpotsConditionsCallable(Collection collection, ConditionsRepository conditionsRepository) {
        this.spotIds = collection;
        this.owner = conditionsRepository;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return ConditionsRepository.fetchAll(this.spotIds, this.owner);
    }
}
