/*
 * Supplies an app.forecast AnnouncementSource built by ServiceModule.provideNoopScheduler from a
 * ConsentStore, a UserSession and a UnitRepository, each pulled from a provider when get() runs.
 * This output type is not the AnnouncementSource that DataRepositoryFactory consumes, which is
 * app.api.AnnouncementSource.
 */
package app.di2;

import app.api.UnitRepository;
import app.di.Preconditions;
import app.forecast.AnnouncementSource;
import app.forecast.ConsentStore;
import app.forecast.UserSession;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class TrackingFactory implements Provider<AnnouncementSource> {
  private final ServiceModule module;
  private final Provider<ConsentStore> searchProvider;
  private final Provider<UserSession> preferencesProvider;
  /**
   * Supplies the UnitRepository, the last argument of provideNoopScheduler.
   */
  private final Provider<UnitRepository> analyticsProvider;

  public TrackingFactory(ServiceModule module, Provider<ConsentStore> searchProvider,
      Provider<UserSession> preferencesProvider,
      Provider<UnitRepository> analyticsProvider) {
    this.module = module;
    this.searchProvider = searchProvider;
    this.preferencesProvider = preferencesProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static TrackingFactory create(ServiceModule module, Provider<ConsentStore> searchProvider,
      Provider<UserSession> preferencesProvider,
      Provider<UnitRepository> analyticsProvider) {
    return new TrackingFactory(module, searchProvider, preferencesProvider, analyticsProvider);
  }

  public static AnnouncementSource provideTracking(ServiceModule instance, ConsentStore search,
      UserSession preferences, UnitRepository analytics) {
    // The three values are forwarded in parameter order and the result goes through
    // Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideNoopScheduler(search, preferences, analytics));
  }

  @Override
  public AnnouncementSource get() {
    // Providers are asked in field order on every call: search, preferences, then analytics.
    return provideTracking(module, searchProvider.get(), preferencesProvider.get(), analyticsProvider.get());
  }
}
