/*
 * RxJava Function that takes the Optional cached spot and returns CachingSpotRepository's loadSpot
 * stream for the captured spot id. getSpot's flatMap uses it to choose between cache and network.
 */
package app.forecast;

import com.galtevia.data.Optional;
import io.reactivex.rxjava3.functions.Function;

public final class FetchSpotMapper implements Function {
   public final CachingSpotRepository repository;
   public final String spotId;

   public FetchSpotMapper(CachingSpotRepository repository, String spotId) {
      this.repository = repository;
      this.spotId = spotId;
   }

   @Override
   public final Object apply(Object cached) {
      return CachingSpotRepository.accessLoadSpot(repository, spotId, (Optional) cached);
   }
}
