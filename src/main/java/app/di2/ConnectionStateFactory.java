/*
 * Builds a RepositoryContract by reading one SearchApi from configProvider and passing it to
 * ServiceModule.provideSearchRepository, with get() delegating to the static
 * provideConnectionState.
 */
package app.di2;

import app.api.SearchApi;
import app.di.Preconditions;
import app.forecast.RepositoryContract;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class ConnectionStateFactory implements Provider<RepositoryContract> {
  private final ServiceModule module;
  private final Provider<SearchApi> configProvider;

  public ConnectionStateFactory(ServiceModule module, Provider<SearchApi> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  public static ConnectionStateFactory create(ServiceModule module,
      Provider<SearchApi> configProvider) {
    return new ConnectionStateFactory(module, configProvider);
  }

  public static RepositoryContract provideConnectionState(ServiceModule instance,
      SearchApi config) {
    // The module's value is returned through Preconditions.checkNotNullProvided rather than
    // directly.
    return Preconditions.checkNotNullProvided(instance.provideSearchRepository(config));
  }

  @Override
  public RepositoryContract get() {
    // No caching: every call fetches a value from configProvider before delegating.
    return provideConnectionState(module, configProvider.get());
  }
}
