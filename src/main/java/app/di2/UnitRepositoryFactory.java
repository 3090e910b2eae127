/*
 * Supplies UnitRepository objects. Each get() resolves an HttpQuery and lets
 * AppModule.provideUnitRepository wrap it in a new SpotHttpRepository. provideUnitRepository is
 * static, so it can build the repository from a module and query obtained elsewhere.
 */
package app.di2;

import app.di.Preconditions;

import app.api.HttpQuery;
import app.api.UnitRepository;

public final class UnitRepositoryFactory implements javax.inject.Provider<UnitRepository> {
  private final AppModule module;
  private final javax.inject.Provider<HttpQuery> appProvider;

  public UnitRepositoryFactory(
      AppModule module,
      javax.inject.Provider<HttpQuery> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public static UnitRepositoryFactory of(
      AppModule module,
      javax.inject.Provider<HttpQuery> appProvider) {
    return new UnitRepositoryFactory(module, appProvider);
  }


  public static UnitRepository provideUnitRepository(AppModule instance,
      HttpQuery app) {
    return Preconditions.checkNotNullProvided(instance.provideUnitRepository(app));
  }

  @Override
  public UnitRepository get() {
    return provideUnitRepository(module, appProvider.get());
  }
}
