package app.di2;

import android.content.Context;

import app.api.SkuApi;
import app.billing.PurchaseRepository;
import billing.PurchaseValidator;
import database.DatabaseHelper;
import app.forecast.FirebaseEventLogger;

/**
 * Supplies the PurchaseRepository built by ServiceModule.provideSessionStore, which is a
 * PaymentServiceImpl.
 */
public final class SessionServiceFactory implements n9.a_2<PurchaseRepository> {
  private final ServiceModule module;
  private final n9.a_2<Context> contextProvider;
  private final n9.a_2<PurchaseValidator> settingsProvider;
  private final n9.a_2<SkuApi> repositoryProvider;
  private final n9.a_2<FirebaseEventLogger> configProvider;
  private final n9.a_2<DatabaseHelper> storeProvider;

  public SessionServiceFactory(
      ServiceModule module, n9.a_2<Context> contextProvider,
      n9.a_2<PurchaseValidator> settingsProvider,
      n9.a_2<SkuApi> repositoryProvider,
      n9.a_2<FirebaseEventLogger> configProvider,
      n9.a_2<DatabaseHelper> storeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
    this.configProvider = configProvider;
    this.storeProvider = storeProvider;
  }

  public static SessionServiceFactory of(
      ServiceModule module, n9.a_2<Context> contextProvider,
      n9.a_2<PurchaseValidator> settingsProvider,
      n9.a_2<SkuApi> repositoryProvider,
      n9.a_2<FirebaseEventLogger> configProvider,
      n9.a_2<DatabaseHelper> storeProvider) {
    return new SessionServiceFactory(module, contextProvider, settingsProvider, repositoryProvider,
        configProvider, storeProvider);
  }


  /**
   * The module passes the validator and sku api to PaymentServiceImpl in swapped order, so change
   * the argument order only through the module.
   */
  public static PurchaseRepository provideSessionService(ServiceModule instance,
      Context context, PurchaseValidator settings, SkuApi repository, FirebaseEventLogger config,
      DatabaseHelper store) {
    return p8.b_2.c(instance.provideSessionStore(context, settings, repository, config, store));
  }

  @Override
  public PurchaseRepository get() {
    // All five providers are resolved on every call, in field order, and a new repository is built
    // each time.
    return provideSessionService(module, contextProvider.get(), settingsProvider.get(), repositoryProvider.get(), configProvider.get(), storeProvider.get());
  }
}
