/*
 * Produces a SettingsContract from a SpotService and a DatabaseHelper, both read from providers
 * when get() runs and passed to ServiceModule.provideSyncClient. The static provideLocationSearch
 * carries the call, so code already holding the two values can skip the providers.
 */
package app.di2;

import app.api.SpotService;
import app.di.Preconditions;
import app.forecast.SettingsContract;
import storage.DatabaseHelper;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class LocationSearchFactory implements Provider<SettingsContract> {
  private final ServiceModule module;
  private final Provider<SpotService> locationProvider;
  /**
   * Supplies the DatabaseHelper, the second argument to provideSyncClient.
   */
  private final Provider<DatabaseHelper> clockProvider;

  public LocationSearchFactory(ServiceModule module, Provider<SpotService> locationProvider,
      Provider<DatabaseHelper> clockProvider) {
    this.module = module;
    this.locationProvider = locationProvider;
    this.clockProvider = clockProvider;
  }

  public static LocationSearchFactory create(ServiceModule module,
      Provider<SpotService> locationProvider, Provider<DatabaseHelper> clockProvider) {
    return new LocationSearchFactory(module, locationProvider, clockProvider);
  }

  public static SettingsContract provideLocationSearch(ServiceModule instance,
      SpotService location, DatabaseHelper clock) {
    return Preconditions.checkNotNullProvided(instance.provideSyncClient(location, clock));
  }

  @Override
  public SettingsContract get() {
    // Queries locationProvider before clockProvider on every call.
    return provideLocationSearch(module, locationProvider.get(), clockProvider.get());
  }
}
