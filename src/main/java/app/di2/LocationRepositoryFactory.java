/*
 * Builds an OkHttpClient from an okhttp3 Cache through ServiceModule.provideOkHttp, pulling the
 * Cache from clockProvider whenever get() is called.
 */
package app.di2;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import app.di.Preconditions;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class LocationRepositoryFactory implements Provider<OkHttpClient> {
  private final ServiceModule module;
  /**
   * Supplies the okhttp3 Cache handed to provideOkHttp.
   */
  private final Provider<Cache> clockProvider;

  public LocationRepositoryFactory(ServiceModule module, Provider<Cache> clockProvider) {
    this.module = module;
    this.clockProvider = clockProvider;
  }

  public static LocationRepositoryFactory create(ServiceModule module,
      Provider<Cache> clockProvider) {
    return new LocationRepositoryFactory(module, clockProvider);
  }

  public static OkHttpClient provideLocationRepository(ServiceModule instance, Cache clock) {
    // The Cache is forwarded unchanged; the client comes back through
    // Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideOkHttp(clock));
  }

  @Override
  public OkHttpClient get() {
    // The provider is read on each call; no client is kept here.
    return provideLocationRepository(module, clockProvider.get());
  }
}
