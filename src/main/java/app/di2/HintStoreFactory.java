package app.di2;

import android.content.Context;

import app.forecast.RssFeedService;

/**
 * Supplies the RssFeedService built by ServiceModule.provideSimpleStore. Each get() asks for the
 * Context and builds a new instance.
 */
public final class HintStoreFactory implements n9.a_2<RssFeedService> {
  private final ServiceModule module;
  private final n9.a_2<Context> contextProvider;

  public HintStoreFactory(
      ServiceModule module,
      n9.a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static HintStoreFactory of(
      ServiceModule module,
      n9.a_2<Context> contextProvider) {
    return new HintStoreFactory(module, contextProvider);
  }


  public static RssFeedService provideHintStore(ServiceModule instance,
      Context context) {
    return p8.b_2.c(instance.provideSimpleStore(context));
  }

  @Override
  public RssFeedService get() {
    return provideHintStore(module, contextProvider.get());
  }
}
