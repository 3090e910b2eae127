/*
 * Callable holding a repository and a key, so CachingSpotRepository.accessCachedSpotOptional runs
 * only when call() is invoked, not when the loader is built.
 */
package app.forecast;

import java.util.concurrent.Callable;

public final class CachedValueLoader implements Callable {
  public final CachingSpotRepository repository;
  public final String key;

  public CachedValueLoader(CachingSpotRepository cachingSpotRepository, String str) {
    this.repository = cachingSpotRepository;
    this.key = str;
  }

  @Override
  public final Object call() {
    return CachingSpotRepository.accessCachedSpotOptional(this.repository, this.key);
  }
}
