package app.di2;

import app.api.PastReportsApi;
import preferences.PreferenceStore;
import app.forecast.SpotSource;

/**
 * Supplies the SpotSource from ServiceModule.provideSessionHandler. The mock, demo or live choice
 * depends on the stored environment at the moment get() runs.
 */
public final class AuthorizationFactory implements n9.a_2<SpotSource> {
  private final ServiceModule module;
  private final n9.a_2<PreferenceStore> settingsProvider;
  private final n9.a_2<PastReportsApi> repositoryProvider;

  public AuthorizationFactory(
      ServiceModule module, n9.a_2<PreferenceStore> settingsProvider,
      n9.a_2<PastReportsApi> repositoryProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static AuthorizationFactory of(
      ServiceModule module, n9.a_2<PreferenceStore> settingsProvider,
      n9.a_2<PastReportsApi> repositoryProvider) {
    return new AuthorizationFactory(module, settingsProvider, repositoryProvider);
  }


  public static SpotSource provideAuthorization(ServiceModule instance,
      PreferenceStore settings, PastReportsApi repository) {
    return p8.b_2.c(instance.provideSessionHandler(settings, repository));
  }

  @Override
  public SpotSource get() {
    // Both providers are resolved even when the TEST environment leaves the past-reports api
    // unused.
    return provideAuthorization(module, settingsProvider.get(), repositoryProvider.get());
  }
}
