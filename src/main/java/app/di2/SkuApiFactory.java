/*
 * Supplies a SkuApi by resolving a ConsentStore and letting ServiceModule.provideSkuApi wrap it in
 * a new SkuRepository. ServiceModule.provideTimer, which TimerFactory exposes, is one source of
 * that ConsentStore type, built as a RemoteConfigService.
 */
package app.di2;

import app.api.SkuApi;
import app.forecast.ConsentStore;

public final class SkuApiFactory implements javax.inject.Provider<SkuApi> {
  private final ServiceModule module;
  private final javax.inject.Provider<ConsentStore> stateProvider;

  public SkuApiFactory(
      ServiceModule module,
      javax.inject.Provider<ConsentStore> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static SkuApiFactory of(
      ServiceModule module,
      javax.inject.Provider<ConsentStore> stateProvider) {
    return new SkuApiFactory(module, stateProvider);
  }


  public static SkuApi provideAppRepository(ServiceModule instance,
      ConsentStore state) {
    return app.di.Preconditions.checkNotNullProvided(instance.provideSkuApi(state));
  }

  @Override
  public SkuApi get() {
    return provideAppRepository(module, stateProvider.get());
  }
}
