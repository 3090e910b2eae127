/*
 * Yields an AlertService by combining a WindAlertSource, a DatabaseHelper and a Clock in
 * ServiceModule.provideMessageHandler. The three values are taken from providers at the moment
 * get() is called, so the factory itself holds only the module and the provider references.
 */
package app.di2;

import app.api.WindAlertSource;
import app.di.Preconditions;
import app.forecast.AlertService;
import app.forecast.Clock;
import storage.DatabaseHelper;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class ForecastCacheFactory implements Provider<AlertService> {
  private final ServiceModule module;
  private final Provider<WindAlertSource> forecastProvider;
  private final Provider<DatabaseHelper> schedulerProvider;
  /**
   * Provides the Clock, the last argument to provideMessageHandler.
   */
  private final Provider<Clock> settingsProvider;

  public ForecastCacheFactory(ServiceModule module, Provider<WindAlertSource> forecastProvider,
      Provider<DatabaseHelper> schedulerProvider,
      Provider<Clock> settingsProvider) {
    this.module = module;
    this.forecastProvider = forecastProvider;
    this.schedulerProvider = schedulerProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ForecastCacheFactory create(ServiceModule module,
      Provider<WindAlertSource> forecastProvider, Provider<DatabaseHelper> schedulerProvider,
      Provider<Clock> settingsProvider) {
    return new ForecastCacheFactory(module, forecastProvider, schedulerProvider, settingsProvider);
  }

  public static AlertService provideForecastCache(ServiceModule instance,
      WindAlertSource forecast, DatabaseHelper scheduler, Clock settings) {
    // Calls the module directly and passes its result through Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideMessageHandler(forecast, scheduler, settings));
  }

  @Override
  public AlertService get() {
    // Providers are asked in field order: forecast, scheduler, then settings.
    return provideForecastCache(module, forecastProvider.get(), schedulerProvider.get(), settingsProvider.get());
  }
}
