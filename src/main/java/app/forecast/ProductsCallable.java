/*
 * Callable that runs CachingSpotRepository.accessPartitionSpotIds on the captured repository and
 * spot collection when invoked, returning its result unchanged.
 */
package app.forecast;

import java.util.Collection;
import java.util.concurrent.Callable;

// Lambda-generated wrapper
public final class ProductsCallable implements Callable {
    public final CachingSpotRepository repository;
    /**
     * Kept as a raw Collection and passed through as is.
     */
    public final Collection spots;

    public ProductsCallable(CachingSpotRepository repository, Collection spots) {
        this.repository = repository;
        this.spots = spots;
    }

    @Override
    public final Object call() {
        // The work runs on whichever thread invokes call().
        return CachingSpotRepository.accessPartitionSpotIds(repository, spots);
    }
}
