/*
 * Builds a RegionRepository from a ConsentStore using ServiceModule.provideConfigSource, with the
 * ConsentStore read from searchProvider on every get().
 */
package app.di2;

import app.api.RegionRepository;
import app.di.Preconditions;
import app.forecast.ConsentStore;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class SearchResultFactory implements Provider<RegionRepository> {
  private final ServiceModule module;
  private final Provider<ConsentStore> searchProvider;

  public SearchResultFactory(ServiceModule module, Provider<ConsentStore> searchProvider) {
    this.module = module;
    this.searchProvider = searchProvider;
  }

  public static SearchResultFactory create(ServiceModule module,
      Provider<ConsentStore> searchProvider) {
    return new SearchResultFactory(module, searchProvider);
  }

  public static RegionRepository provideSearchResult(ServiceModule instance, ConsentStore search) {
    // The ConsentStore is forwarded as is and the result goes through
    // Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideConfigSource(search));
  }

  @Override
  public RegionRepository get() {
    // One provider call per invocation; nothing is cached.
    return provideSearchResult(module, searchProvider.get());
  }
}
