package app.di2;

import app.api.SkuApi;
import app.forecast.ConsentStore;

/**
 * Supplies the SkuApi from ServiceModule.provideSkuApi, a SkuRepository over the given
 * ConsentStore. Each get() builds a new one.
 */
public final class SkuApiFactory implements n9.a_2<SkuApi> {
  private final ServiceModule module;
  private final n9.a_2<ConsentStore> stateProvider;

  public SkuApiFactory(
      ServiceModule module,
      n9.a_2<ConsentStore> stateProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
  }

  public static SkuApiFactory of(
      ServiceModule module,
      n9.a_2<ConsentStore> stateProvider) {
    return new SkuApiFactory(module, stateProvider);
  }


  public static SkuApi provideAppRepository(ServiceModule instance,
      ConsentStore state) {
    return p8.b_2.c(instance.provideSkuApi(state));
  }

  @Override
  public SkuApi get() {
    return provideAppRepository(module, stateProvider.get());
  }
}
