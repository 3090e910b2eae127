/*
 * Supplies the SpotSource chosen by ServiceModule.provideSessionHandler. Each get() resolves the
 * PreferenceStore and PastReportsApi providers and passes both on, and the module then picks a
 * mock, demo or live past-reports implementation from the environment stored in the preferences.
 * Because the environment is read on every get(), a changed setting applies to the next instance
 * built.
 */
package app.di2;

import app.api.PastReportsApi;
import app.preferences.PreferenceStore;
import app.forecast.SpotSource;

public final class AuthorizationFactory implements javax.inject.Provider<SpotSource> {
  private final ServiceModule module;
  private final javax.inject.Provider<PreferenceStore> settingsProvider;
  private final javax.inject.Provider<PastReportsApi> repositoryProvider;

  public AuthorizationFactory(
      ServiceModule module, javax.inject.Provider<PreferenceStore> settingsProvider,
      javax.inject.Provider<PastReportsApi> repositoryProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static AuthorizationFactory of(
      ServiceModule module, javax.inject.Provider<PreferenceStore> settingsProvider,
      javax.inject.Provider<PastReportsApi> repositoryProvider) {
    return new AuthorizationFactory(module, settingsProvider, repositoryProvider);
  }


  public static SpotSource provideAuthorization(ServiceModule instance,
      PreferenceStore settings, PastReportsApi repository) {
    return app.di.Preconditions.checkNotNullProvided(instance.provideSessionHandler(settings, repository));
  }

  @Override
  public SpotSource get() {
    return provideAuthorization(module, settingsProvider.get(), repositoryProvider.get());
  }
}
