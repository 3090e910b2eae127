/*
 * Provides a Clock made by ServiceModule.provideCacheStore from an HttpQuery that
 * repositoryProvider supplies at call time.
 */
package app.di2;

import app.api.HttpQuery;
import app.di.Preconditions;
import app.forecast.Clock;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class SettingsStoreFactory implements Provider<Clock> {
  private final ServiceModule module;
  private final Provider<HttpQuery> repositoryProvider;

  public SettingsStoreFactory(ServiceModule module, Provider<HttpQuery> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static SettingsStoreFactory create(ServiceModule module,
      Provider<HttpQuery> repositoryProvider) {
    return new SettingsStoreFactory(module, repositoryProvider);
  }

  public static Clock provideSettingsStore(ServiceModule instance, HttpQuery repository) {
    // The HttpQuery is passed on unchanged and the Clock comes back through
    // Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideCacheStore(repository));
  }

  @Override
  public Clock get() {
    // Asks the provider on each call; no Clock is stored here.
    return provideSettingsStore(module, repositoryProvider.get());
  }
}
