package app.di2;

import android.content.Context;

import app.forecast.RssFeedService;

/**
 * Supplies the RssFeedService built by ServiceModule.provideSimpleStore. Each get() asks for the
 * Context and builds a new instance.
 */
public final class HintStoreFactory implements javax.inject.Provider<RssFeedService> {
  private final ServiceModule module;
  private final javax.inject.Provider<Context> contextProvider;

  public HintStoreFactory(
      ServiceModule module,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static HintStoreFactory of(
      ServiceModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new HintStoreFactory(module, contextProvider);
  }


  public static RssFeedService provideHintStore(ServiceModule instance,
      Context context) {
    return app.di.Preconditions.checkNotNullProvided(instance.provideSimpleStore(context));
  }

  @Override
  public RssFeedService get() {
    return provideHintStore(module, contextProvider.get());
  }
}
