/*
 * Callable that, when called, runs CachedCurrentConditionsRepository.partitionCachedImpl on the
 * captured repository and spot collection, so the partition is computed at call time rather than
 * at construction.
 */
package app.forecast;

import java.util.Collection;
import java.util.concurrent.Callable;

public final class DeferredCollectionCall implements Callable {
   public final CachedCurrentConditionsRepository merger;
   public final Collection spots;

   public DeferredCollectionCall(CachedCurrentConditionsRepository merger, Collection spots) {
      this.merger = merger;
      this.spots = spots;
   }

   @Override
   public final Object call() {
      return CachedCurrentConditionsRepository.partitionCachedImpl(this.merger, this.spots);
   }
}
