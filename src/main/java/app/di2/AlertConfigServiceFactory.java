/*
 * Supplies AlertConfigService objects on demand. Each get() pulls an HttpQuery from its provider
 * and hands it to AppModule.provideAlertConfigService, which wraps it in a new AlertConfigApi. The
 * static methods let callers build the factory or the service without holding an instance.
 */
package app.di2;

import app.di.Preconditions;

import app.api.AlertConfigService;
import app.api.HttpQuery;

public final class AlertConfigServiceFactory implements javax.inject.Provider<AlertConfigService> {
  private final AppModule module;
  private final javax.inject.Provider<HttpQuery> appProvider;

  public AlertConfigServiceFactory(
      AppModule module,
      javax.inject.Provider<HttpQuery> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public static AlertConfigServiceFactory of(
      AppModule module,
      javax.inject.Provider<HttpQuery> appProvider) {
    return new AlertConfigServiceFactory(module, appProvider);
  }


  public static AlertConfigService provideRepository(AppModule instance,
      HttpQuery app) {
    return Preconditions.checkNotNullProvided(instance.provideAlertConfigService(app));
  }

  @Override
  public AlertConfigService get() {
    return provideRepository(module, appProvider.get());
  }
}
