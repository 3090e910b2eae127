package app.forecast;

/**
 * Turns an (ids to fetch, cached spots) pair into the repository's spot-loading stream.
 */
public final class SpotsMapper implements w8.l_2 {
   public final CachingSpotRepository repository;

   public SpotsMapper(CachingSpotRepository repository) {
      this.repository = repository;
   }

   @Override
   public final Object a(Object partition) {
      return CachingSpotRepository.accessLoadSpots(repository, (o9.k_2) partition);
   }
}
