/*
 * Supplies CurrentConditionsSource objects. Each get() resolves an HttpQuery and lets
 * AppModule.provideCurrentConditionsSource wrap it in a new CurrentConditionsApiImpl. In
 * ServiceModule.provideModeRepository this source feeds CachedCurrentConditionsRepository in the
 * demo and live environments, while the test environment does not use it.
 */
package app.di2;

import app.di.Preconditions;

import app.api.CurrentConditionsSource;
import app.api.HttpQuery;

public final class CurrentConditionsSourceFactory implements javax.inject.Provider<CurrentConditionsSource> {
  private final AppModule module;
  private final javax.inject.Provider<HttpQuery> appProvider;

  public CurrentConditionsSourceFactory(
      AppModule module,
      javax.inject.Provider<HttpQuery> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public static CurrentConditionsSourceFactory of(
      AppModule module,
      javax.inject.Provider<HttpQuery> appProvider) {
    return new CurrentConditionsSourceFactory(module, appProvider);
  }


  public static CurrentConditionsSource provideCurrentConditionsSource(AppModule instance,
      HttpQuery app) {
    return Preconditions.checkNotNullProvided(instance.provideCurrentConditionsSource(app));
  }

  @Override
  public CurrentConditionsSource get() {
    return provideCurrentConditionsSource(module, appProvider.get());
  }
}
