/*
 * Produces a ForecastSource from an HttpQuery and a ForecastModelStore via
 * AppModule.provideForecastSource; get() fetches both from providers and calls the static
 * provideRemoteConfig.
 */
package app.di2;

import app.api.ForecastSource;
import app.api.HttpQuery;
import app.di.Preconditions;
import app.forecast.ForecastModelStore;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class RemoteConfigFactory implements Provider<ForecastSource> {
  private final AppModule module;
  private final Provider<HttpQuery> appProvider;
  /**
   * Supplies the ForecastModelStore, the second argument of provideForecastSource.
   */
  private final Provider<ForecastModelStore> clockProvider;

  public RemoteConfigFactory(AppModule module, Provider<HttpQuery> appProvider,
      Provider<ForecastModelStore> clockProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.clockProvider = clockProvider;
  }

  public static RemoteConfigFactory create(AppModule module, Provider<HttpQuery> appProvider,
      Provider<ForecastModelStore> clockProvider) {
    return new RemoteConfigFactory(module, appProvider, clockProvider);
  }

  public static ForecastSource provideRemoteConfig(AppModule instance, HttpQuery app,
      ForecastModelStore clock) {
    // The two values are forwarded unchanged and the result goes through
    // Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideForecastSource(app, clock));
  }

  @Override
  public ForecastSource get() {
    // appProvider is read before clockProvider on each call.
    return provideRemoteConfig(module, appProvider.get(), clockProvider.get());
  }
}
