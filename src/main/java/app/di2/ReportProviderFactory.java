/*
 * Creates an AuthorizationService from a PurchaseRepository, a ConsentStore, a PreferenceStore and
 * an Android Context, passed in that order to ServiceModule.provideAuthorizationService. The four
 * values are pulled from providers each time get() is called, and the factory keeps only
 * references to the module and the providers.
 */
package app.di2;

import android.content.Context;
import app.billing.PurchaseRepository;
import app.di.Preconditions;
import app.forecast.AuthorizationService;
import app.forecast.ConsentStore;
import app.preferences.PreferenceStore;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class ReportProviderFactory implements Provider<AuthorizationService> {
  private final ServiceModule module;
  private final Provider<PurchaseRepository> reportProvider;
  private final Provider<ConsentStore> stationProvider;
  private final Provider<PreferenceStore> settingsProvider;
  /**
   * Provides the Android Context, the last argument to the module method.
   */
  private final Provider<Context> contextProvider;

  public ReportProviderFactory(ServiceModule module, Provider<PurchaseRepository> reportProvider,
      Provider<ConsentStore> stationProvider, Provider<PreferenceStore> settingsProvider,
      Provider<Context> contextProvider) {
    // Stores the four providers without invoking them, so constructing the factory triggers no
    // dependency creation.
    this.module = module;
    this.reportProvider = reportProvider;
    this.stationProvider = stationProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
  }

  public static ReportProviderFactory create(ServiceModule module,
      Provider<PurchaseRepository> reportProvider, Provider<ConsentStore> stationProvider,
      Provider<PreferenceStore> settingsProvider, Provider<Context> contextProvider) {
    return new ReportProviderFactory(module, reportProvider, stationProvider, settingsProvider, contextProvider);
  }

  public static AuthorizationService provideReportProvider(ServiceModule instance,
      PurchaseRepository report, ConsentStore station, PreferenceStore settings, Context context) {
    // All four parameter types differ, so a reordered argument list fails to compile instead of
    // mixing values.
    return Preconditions.checkNotNullProvided(instance.provideAuthorizationService(report, station, settings, context));
  }

  @Override
  public AuthorizationService get() {
    // No result is kept; each call goes through all four providers again.
    return provideReportProvider(module, reportProvider.get(), stationProvider.get(), settingsProvider.get(), contextProvider.get());
  }
}
