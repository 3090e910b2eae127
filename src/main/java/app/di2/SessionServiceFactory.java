/*
 * Supplies the PurchaseRepository from ServiceModule.provideSessionStore, which builds a
 * PaymentServiceImpl. Its inputs are a Context, an app.billing.PurchaseValidationApi, a SkuApi, a
 * FirebaseEventLogger and a DatabaseHelper. Each get() resolves all five providers in turn and
 * then delegates, so a provider that builds a new object gives every repository a dependency of
 * its own.
 */
package app.di2;

import android.content.Context;

import app.api.SkuApi;
import app.billing.PurchaseRepository;
import app.billing.PurchaseValidationApi;
import storage.DatabaseHelper;
import app.forecast.FirebaseEventLogger;

public final class SessionServiceFactory implements javax.inject.Provider<PurchaseRepository> {
  private final ServiceModule module;
  private final javax.inject.Provider<Context> contextProvider;
  /**
   * Supplies the app.billing.PurchaseValidationApi, which ServiceModule.provideFavoriteStore
   * builds as a CachedPurchaseValidator.
   */
  private final javax.inject.Provider<PurchaseValidationApi> settingsProvider;
  /**
   * Supplies the SkuApi, which ServiceModule.provideSkuApi builds as a SkuRepository over a
   * ConsentStore.
   */
  private final javax.inject.Provider<SkuApi> repositoryProvider;
  /**
   * Supplies the FirebaseEventLogger, which ServiceModule builds as a FirebaseAnalyticsTracker.
   */
  private final javax.inject.Provider<FirebaseEventLogger> configProvider;
  private final javax.inject.Provider<DatabaseHelper> storeProvider;

  public SessionServiceFactory(
      ServiceModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<PurchaseValidationApi> settingsProvider,
      javax.inject.Provider<SkuApi> repositoryProvider,
      javax.inject.Provider<FirebaseEventLogger> configProvider,
      javax.inject.Provider<DatabaseHelper> storeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
    this.configProvider = configProvider;
    this.storeProvider = storeProvider;
  }

  public static SessionServiceFactory of(
      ServiceModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<PurchaseValidationApi> settingsProvider,
      javax.inject.Provider<SkuApi> repositoryProvider,
      javax.inject.Provider<FirebaseEventLogger> configProvider,
      javax.inject.Provider<DatabaseHelper> storeProvider) {
    return new SessionServiceFactory(module, contextProvider, settingsProvider, repositoryProvider,
        configProvider, storeProvider);
  }


  public static PurchaseRepository provideSessionService(ServiceModule instance,
      Context context, PurchaseValidationApi settings, SkuApi repository, FirebaseEventLogger config,
      DatabaseHelper store) {
    // Arguments follow provideSessionStore's parameter order; the module then reorders them for
    // PaymentServiceImpl.
    return app.di.Preconditions.checkNotNullProvided(instance.provideSessionStore(context, settings, repository, config, store));
  }

  @Override
  public PurchaseRepository get() {
    return provideSessionService(module, contextProvider.get(), settingsProvider.get(), repositoryProvider.get(), configProvider.get(), storeProvider.get());
  }
}
