/*
 * Produces an EventBus from five dependencies, a SyncRepository of SettingsSyncData, a Clock, an
 * Android Context, a PreferenceStore and a UserSession, all fed to
 * ServiceModule.provideSettingsSyncService. get() resolves the five from providers in field order
 * and hands them to the static provideSettingsSync. The SyncRepository input has the same type
 * that SettingsSyncProviderFactory produces.
 */
package app.di2;

import app.di.Preconditions;
import app.forecast.Clock;
import app.forecast.UserSession;
import app.preferences.PreferenceStore;
import com.galtevia.data.SettingsSyncData;
import events.EventBus;
import javax.inject.Provider;
import sync.SyncRepository;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class SettingsSyncFactory implements Provider<EventBus> {
  private final ServiceModule module;
  /**
   * The generic argument must be exactly SettingsSyncData; a provider of a SyncRepository with
   * another element type does not fit this field.
   */
  private final Provider<SyncRepository<SettingsSyncData>> settingsSyncProvider;
  private final Provider<Clock> cacheProvider;
  /**
   * Context is written fully qualified here because android.content.Context is not imported in
   * this file.
   */
  private final Provider<android.content.Context> contextProvider;
  private final Provider<PreferenceStore> settingsProvider;
  private final Provider<UserSession> preferencesProvider;

  public SettingsSyncFactory(ServiceModule module,
      Provider<SyncRepository<SettingsSyncData>> settingsSyncProvider,
      Provider<Clock> cacheProvider, Provider<android.content.Context> contextProvider,
      Provider<PreferenceStore> settingsProvider, Provider<UserSession> preferencesProvider) {
    this.module = module;
    this.settingsSyncProvider = settingsSyncProvider;
    this.cacheProvider = cacheProvider;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static SettingsSyncFactory create(ServiceModule module,
      Provider<SyncRepository<SettingsSyncData>> settingsSyncProvider,
      Provider<Clock> cacheProvider, Provider<android.content.Context> contextProvider,
      Provider<PreferenceStore> settingsProvider, Provider<UserSession> preferencesProvider) {
    return new SettingsSyncFactory(module, settingsSyncProvider, cacheProvider, contextProvider, settingsProvider, preferencesProvider);
  }

  public static EventBus provideSettingsSync(ServiceModule instance,
      SyncRepository<SettingsSyncData> settingsSync, Clock cache, android.content.Context context, PreferenceStore settings, UserSession preferences) {
    // The five values keep their parameter order on the way to provideSettingsSyncService, and the
    // result passes through Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideSettingsSyncService(settingsSync, cache, context, settings, preferences));
  }

  @Override
  public EventBus get() {
    // Five provider calls per invocation, made left to right before the module method runs;
    // nothing is cached between calls.
    return provideSettingsSync(module, settingsSyncProvider.get(), cacheProvider.get(), contextProvider.get(), settingsProvider.get(), preferencesProvider.get());
  }
}
