/*
 * Produces a decorated AlertConfigService. get() takes the plain service from repositoryProvider
 * and the SettingsContract from cacheProvider, and ServiceModule.provideCachedRepository wraps
 * them in AlertConfigRepository. Input and output share the AlertConfigService type, so
 * repositoryProvider must supply an undecorated service, such as one from
 * AlertConfigServiceFactory. Handing this factory to itself would make get() call itself without
 * end.
 */
package app.di2;

import app.api.AlertConfigService;
import app.forecast.SettingsContract;

public final class CachedAlertConfigServiceFactory implements javax.inject.Provider<AlertConfigService> {
  private final ServiceModule module;
  private final javax.inject.Provider<AlertConfigService> repositoryProvider;
  private final javax.inject.Provider<SettingsContract> cacheProvider;

  public CachedAlertConfigServiceFactory(
      ServiceModule module,
      javax.inject.Provider<AlertConfigService> repositoryProvider,
      javax.inject.Provider<SettingsContract> cacheProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.cacheProvider = cacheProvider;
  }

  public static CachedAlertConfigServiceFactory of(
      ServiceModule module,
      javax.inject.Provider<AlertConfigService> repositoryProvider,
      javax.inject.Provider<SettingsContract> cacheProvider) {
    return new CachedAlertConfigServiceFactory(module, repositoryProvider, cacheProvider);
  }


  public static AlertConfigService provideCachedService(ServiceModule instance,
      AlertConfigService repository, SettingsContract cache) {
    return app.di.Preconditions.checkNotNullProvided(instance.provideCachedRepository(repository, cache));
  }

  @Override
  public AlertConfigService get() {
    return provideCachedService(module, repositoryProvider.get(), cacheProvider.get());
  }
}
