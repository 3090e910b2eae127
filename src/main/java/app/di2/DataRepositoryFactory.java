/*
 * Assembles an AnnouncementStore from seven dependencies, each drawn from its own provider when
 * get() runs and forwarded in a fixed order to ServiceModule.provideSyncService through the static
 * provideDataRepository. Two different PreferenceStore types take part: the imported
 * app.preferences one and the fully qualified app.forecast one, so those two providers are not
 * interchangeable.
 */
package app.di2;

import app.api.AnnouncementSource;
import app.di.Preconditions;
import app.forecast.AnnouncementStore;
import app.forecast.AppOpenCounter;
import app.forecast.AuthorizationService;
import app.forecast.ConsentStore;
import app.forecast.UserSession;
import app.preferences.PreferenceStore;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class DataRepositoryFactory implements Provider<AnnouncementStore> {
  private final ServiceModule module;
  private final Provider<AnnouncementSource> sessionProvider;
  private final Provider<PreferenceStore> settingsProvider;
  /**
   * Unlike settingsProvider, this yields app.forecast.PreferenceStore; the full name keeps it
   * apart from the imported type.
   */
  private final Provider<app.forecast.PreferenceStore> preferencesProvider;
  private final Provider<AppOpenCounter> storageProvider;
  private final Provider<UserSession> networkProvider;
  private final Provider<AuthorizationService> syncProvider;
  private final Provider<ConsentStore> searchProvider;

  public DataRepositoryFactory(ServiceModule module, Provider<AnnouncementSource> sessionProvider,
      Provider<PreferenceStore> settingsProvider,
      Provider<app.forecast.PreferenceStore> preferencesProvider,
      Provider<AppOpenCounter> storageProvider, Provider<UserSession> networkProvider,
      Provider<AuthorizationService> syncProvider, Provider<ConsentStore> searchProvider) {
    // Only stores the seven providers; none is invoked, so constructing the factory has no effect
    // on the dependencies.
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
    this.storageProvider = storageProvider;
    this.networkProvider = networkProvider;
    this.syncProvider = syncProvider;
    this.searchProvider = searchProvider;
  }

  public static DataRepositoryFactory create(ServiceModule module,
      Provider<AnnouncementSource> sessionProvider, Provider<PreferenceStore> settingsProvider,
      Provider<app.forecast.PreferenceStore> preferencesProvider,
      Provider<AppOpenCounter> storageProvider, Provider<UserSession> networkProvider,
      Provider<AuthorizationService> syncProvider, Provider<ConsentStore> searchProvider) {
    return new DataRepositoryFactory(module, sessionProvider, settingsProvider, preferencesProvider,
        storageProvider, networkProvider, syncProvider, searchProvider);
  }

  public static AnnouncementStore provideDataRepository(ServiceModule instance,
      AnnouncementSource session, PreferenceStore settings, app.forecast.PreferenceStore preferences,
      AppOpenCounter storage, UserSession network, AuthorizationService sync, ConsentStore search) {
    // Arguments reach provideSyncService in the same order as this method's parameters; all seven
    // types differ, so a reordered argument list fails to compile instead of mixing values.
    return Preconditions.checkNotNullProvided(instance.provideSyncService(session, settings, preferences, storage, network, sync, search));
  }

  @Override
  public AnnouncementStore get() {
    // All seven providers are queried on each call, left to right, before the module method runs;
    // nothing is kept between calls.
    return provideDataRepository(module, sessionProvider.get(), settingsProvider.get(), preferencesProvider.get(), storageProvider.get(), networkProvider.get(), syncProvider.get(), searchProvider.get());
  }
}
