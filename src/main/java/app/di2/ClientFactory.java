package app.di2;

import android.content.Context;

/**
 * Supplies the object CacheModule.provideCache builds from a Context. Nothing is kept here, so
 * each get() calls the module again.
 */
public final class ClientFactory implements n9.a_2<ma.c_2> {
  private final CacheModule module;
  private final n9.a_2<Context> contextProvider;

  public ClientFactory(
      CacheModule module,
      n9.a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ClientFactory of(
      CacheModule module,
      n9.a_2<Context> contextProvider) {
    return new ClientFactory(module, contextProvider);
  }


  public static ma.c_2 provideClient(CacheModule instance,
      Context context) {
    return p8.b_2.c(instance.provideCache(context));
  }

  @Override
  public ma.c_2 get() {
    return provideClient(module, contextProvider.get());
  }
}
