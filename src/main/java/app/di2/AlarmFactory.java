/*
 * Supplies an ApiEndpoint on demand by pulling a PreferenceStore, a CurrentConditionsSource and a
 * DatabaseHelper from three injected providers and handing them to
 * ServiceModule.provideModeRepository. The static provideAlarm holds the real call, so get() and
 * any caller that already has the three values share one path.
 */
package app.di2;

import app.api.CurrentConditionsSource;
import app.di.Preconditions;
import app.forecast.ApiEndpoint;
import app.preferences.PreferenceStore;
import storage.DatabaseHelper;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class AlarmFactory implements Provider<ApiEndpoint> {
  private final ServiceModule module;
  private final Provider<PreferenceStore> cacheProvider;
  private final Provider<CurrentConditionsSource> alarmProvider;
  private final Provider<DatabaseHelper> schedulerProvider;

  public AlarmFactory(ServiceModule module, Provider<PreferenceStore> cacheProvider,
      Provider<CurrentConditionsSource> alarmProvider, Provider<DatabaseHelper> schedulerProvider) {
    // Only stores the references; no provider is called here, and a null provider shows up only as
    // a NullPointerException once get() runs.
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.alarmProvider = alarmProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public static AlarmFactory create(ServiceModule module, Provider<PreferenceStore> cacheProvider,
      Provider<CurrentConditionsSource> alarmProvider,
      Provider<DatabaseHelper> schedulerProvider) {
    return new AlarmFactory(module, cacheProvider, alarmProvider, schedulerProvider);
  }

  public static ApiEndpoint provideAlarm(ServiceModule instance, PreferenceStore cache,
      CurrentConditionsSource alarm, DatabaseHelper scheduler) {
    // The three values are passed on unchanged and in parameter order, and the module's result
    // goes through Preconditions.checkNotNullProvided before it is returned.
    return Preconditions.checkNotNullProvided(instance.provideModeRepository(cache, alarm, scheduler));
  }

  @Override
  public ApiEndpoint get() {
    // Each call asks all three providers again, left to right in Java's argument order, and
    // nothing is cached here.
    return provideAlarm(module, cacheProvider.get(), alarmProvider.get(), schedulerProvider.get());
  }
}
