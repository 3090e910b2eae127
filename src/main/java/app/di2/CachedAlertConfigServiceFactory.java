package app.di2;

import app.api.AlertConfigService;
import app.forecast.SettingsContract;

/**
 * Supplies an AlertConfigService that wraps another AlertConfigService together with a
 * SettingsContract.
 */
public final class CachedAlertConfigServiceFactory implements n9.a_2<AlertConfigService> {
  private final ServiceModule module;
  /**
   * This must resolve to a different AlertConfigService binding than this factory. Pointed back
   * here, get() would call itself without end.
   */
  private final n9.a_2<AlertConfigService> repositoryProvider;
  private final n9.a_2<SettingsContract> cacheProvider;

  public CachedAlertConfigServiceFactory(
      ServiceModule module,
      n9.a_2<AlertConfigService> repositoryProvider,
      n9.a_2<SettingsContract> cacheProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.cacheProvider = cacheProvider;
  }

  public static CachedAlertConfigServiceFactory of(
      ServiceModule module,
      n9.a_2<AlertConfigService> repositoryProvider,
      n9.a_2<SettingsContract> cacheProvider) {
    return new CachedAlertConfigServiceFactory(module, repositoryProvider, cacheProvider);
  }


  public static AlertConfigService provideCachedService(ServiceModule instance,
      AlertConfigService repository, SettingsContract cache) {
    return p8.b_2.c(instance.provideCachedRepository(repository, cache));
  }

  @Override
  public AlertConfigService get() {
    return provideCachedService(module, repositoryProvider.get(), cacheProvider.get());
  }
}
