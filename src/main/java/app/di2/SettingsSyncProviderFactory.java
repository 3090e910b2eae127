/*
 * Creates the SyncRepository of SettingsSyncData by passing an HttpQuery from repositoryProvider
 * to AppModule.provideSettingsSync; SettingsSyncFactory takes a provider of this same type as one
 * of its inputs.
 */
package app.di2;

import app.api.HttpQuery;
import app.di.Preconditions;
import com.galtevia.data.SettingsSyncData;
import javax.inject.Provider;
import sync.SyncRepository;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class SettingsSyncProviderFactory implements Provider<SyncRepository<SettingsSyncData>> {
  private final AppModule module;
  private final Provider<HttpQuery> repositoryProvider;

  public SettingsSyncProviderFactory(AppModule module, Provider<HttpQuery> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static SettingsSyncProviderFactory create(AppModule module,
      Provider<HttpQuery> repositoryProvider) {
    return new SettingsSyncProviderFactory(module, repositoryProvider);
  }

  public static SyncRepository<SettingsSyncData> provideSettingsSyncProvider(AppModule instance,
      HttpQuery repository) {
    // The HttpQuery is forwarded unchanged and the repository comes back through
    // Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideSettingsSync(repository));
  }

  @Override
  public SyncRepository<SettingsSyncData> get() {
    // The provider is consulted on every call, so no repository is held by this factory.
    return provideSettingsSyncProvider(module, repositoryProvider.get());
  }
}
