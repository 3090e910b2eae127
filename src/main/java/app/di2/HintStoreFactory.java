/*
 * Connects ServiceModule.provideSimpleStore to the provider graph, turning a Context and the
 * PreferenceStore into an RssNewsService whose feed address is built from the API base URL. The
 * base URL is read when the service is built, so a changed server setting only reaches services
 * returned by later get() calls.
 */
package app.di2;

import android.content.Context;

import app.forecast.RssFeedService;
import app.preferences.PreferenceStore;

/**
 * Supplies the RssFeedService built by ServiceModule.provideSimpleStore. Each get() asks for the
 * Context and the preferences (the server setting) and builds a new instance.
 */
public final class HintStoreFactory implements javax.inject.Provider<RssFeedService> {
  private final ServiceModule module;
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<PreferenceStore> preferencesProvider;

  public HintStoreFactory(
      ServiceModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<PreferenceStore> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static HintStoreFactory of(
      ServiceModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<PreferenceStore> preferencesProvider) {
    return new HintStoreFactory(module, contextProvider, preferencesProvider);
  }


  /**
   * Static so it can be called with a module and arguments obtained elsewhere, without creating a
   * factory.
   */
  public static RssFeedService provideHintStore(ServiceModule instance,
      Context context, PreferenceStore preferences) {
    return app.di.Preconditions.checkNotNullProvided(instance.provideSimpleStore(context, preferences));
  }

  @Override
  public RssFeedService get() {
    return provideHintStore(module, contextProvider.get(), preferencesProvider.get());
  }
}
