/*
 * Function for getSpots' flatMap: it casts the partition to a Pair and returns
 * CachingSpotRepository.loadSpots for the captured repository.
 */
package app.forecast;
import kotlin.Pair;
import io.reactivex.rxjava3.functions.Function;

public final class SpotsMapper implements Function {
   public final CachingSpotRepository repository;

   public SpotsMapper(CachingSpotRepository repository) {
      this.repository = repository;
   }

   @Override
   public final Object apply(Object partition) {
      return CachingSpotRepository.accessLoadSpots(repository, (Pair) partition);
   }
}
