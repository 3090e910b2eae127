package app.di2;

import app.api.HttpQuery;
import app.api.UnitRepository;

/**
 * Supplies the UnitRepository from AppModule, a SpotHttpRepository over HttpQuery. Each get()
 * builds a new one.
 */
public final class UnitRepositoryFactory implements n9.a_2<UnitRepository> {
  private final AppModule module;
  private final n9.a_2<HttpQuery> appProvider;

  public UnitRepositoryFactory(
      AppModule module,
      n9.a_2<HttpQuery> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public static UnitRepositoryFactory of(
      AppModule module,
      n9.a_2<HttpQuery> appProvider) {
    return new UnitRepositoryFactory(module, appProvider);
  }


  public static UnitRepository provideUnitRepository(AppModule instance,
      HttpQuery app) {
    return p8.b_2.c(instance.provideUnitRepository(app));
  }

  @Override
  public UnitRepository get() {
    return provideUnitRepository(module, appProvider.get());
  }
}
