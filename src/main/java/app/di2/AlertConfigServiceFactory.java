package app.di2;

import app.api.AlertConfigService;
import app.api.HttpQuery;

/**
 * Supplies the HTTP-backed AlertConfigService from AppModule. Its type fits the inner repository
 * that CachedAlertConfigServiceFactory wraps.
 */
public final class AlertConfigServiceFactory implements n9.a_2<AlertConfigService> {
  private final AppModule module;
  private final n9.a_2<HttpQuery> appProvider;

  public AlertConfigServiceFactory(
      AppModule module,
      n9.a_2<HttpQuery> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public static AlertConfigServiceFactory of(
      AppModule module,
      n9.a_2<HttpQuery> appProvider) {
    return new AlertConfigServiceFactory(module, appProvider);
  }


  public static AlertConfigService provideRepository(AppModule instance,
      HttpQuery app) {
    return p8.b_2.c(instance.provideAlertConfigService(app));
  }

  @Override
  public AlertConfigService get() {
    return provideRepository(module, appProvider.get());
  }
}
