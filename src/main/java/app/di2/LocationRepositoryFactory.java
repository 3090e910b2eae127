package app.di2;

import network.ApiClient;
import network.ApiService;
import app.di.Preconditions;
import inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class LocationRepositoryFactory implements Provider<ApiService> {
  private final ServiceModule module;
  private final Provider<ApiClient> clockProvider;

  public LocationRepositoryFactory(ServiceModule module, Provider<ApiClient> clockProvider) {
    this.module = module;
    this.clockProvider = clockProvider;
  }

  public static LocationRepositoryFactory create(ServiceModule module,
      Provider<ApiClient> clockProvider) {
    return new LocationRepositoryFactory(module, clockProvider);
  }

  /**
   * provideOkHttp turns the ApiClient into an ApiService. DatabaseFactory and
   * LocationRepositoryFactory both take ApiClient.
   */
  public static ApiService provideLocationRepository(ServiceModule instance, ApiClient clock) {
    return Preconditions.checkNotNullProvided(instance.provideOkHttp(clock));
  }

  @Override
  public ApiService get() {
    return provideLocationRepository(module, clockProvider.get());
  }
}
