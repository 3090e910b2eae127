package app.di2;

import app.api.HttpQuery;
import app.api.SubscriptionService;

/**
 * Supplies the SubscriptionService from AppModule, a DeviceTokenApiImpl over HttpQuery.
 * ServiceModule.provideLoader takes one for DeviceTokenRegistrar.
 */
public final class SubscriptionServiceFactory implements n9.a_2<SubscriptionService> {
  private final AppModule module;
  private final n9.a_2<HttpQuery> appProvider;

  public SubscriptionServiceFactory(
      AppModule module,
      n9.a_2<HttpQuery> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public static SubscriptionServiceFactory of(
      AppModule module,
      n9.a_2<HttpQuery> appProvider) {
    return new SubscriptionServiceFactory(module, appProvider);
  }


  public static SubscriptionService provideSubscriptionService(AppModule instance,
      HttpQuery app) {
    return p8.b_2.c(instance.provideSubscriptionService(app));
  }

  @Override
  public SubscriptionService get() {
    return provideSubscriptionService(module, appProvider.get());
  }
}
