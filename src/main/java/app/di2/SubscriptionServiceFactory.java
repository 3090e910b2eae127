/*
 * Supplies SubscriptionService objects. Each get() resolves an HttpQuery and lets
 * AppModule.provideSubscriptionService wrap it in a new DeviceTokenApiImpl.
 * ServiceModule.provideLoader hands this service type, with the user session service and the pro
 * flag, to DeviceTokenRegistrar.
 */
package app.di2;

import app.di.Preconditions;

import app.api.HttpQuery;
import app.api.SubscriptionService;

public final class SubscriptionServiceFactory implements javax.inject.Provider<SubscriptionService> {
  private final AppModule module;
  private final javax.inject.Provider<HttpQuery> appProvider;

  public SubscriptionServiceFactory(
      AppModule module,
      javax.inject.Provider<HttpQuery> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public static SubscriptionServiceFactory of(
      AppModule module,
      javax.inject.Provider<HttpQuery> appProvider) {
    return new SubscriptionServiceFactory(module, appProvider);
  }


  public static SubscriptionService provideSubscriptionService(AppModule instance,
      HttpQuery app) {
    return Preconditions.checkNotNullProvided(instance.provideSubscriptionService(app));
  }

  @Override
  public SubscriptionService get() {
    return provideSubscriptionService(module, appProvider.get());
  }
}
