/*
 * Supplies the okhttp3.Cache that CacheModule.provideCache builds from a Context, which is fetched
 * from contextProvider on each get(). AppModule.provideSettings and ServiceModule.provideOkHttp
 * both take an okhttp3.Cache of this type.
 */
package app.di2;

import android.content.Context;

public final class ClientFactory implements javax.inject.Provider<okhttp3.Cache> {
  private final CacheModule module;
  private final javax.inject.Provider<Context> contextProvider;

  public ClientFactory(
      CacheModule module,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ClientFactory of(
      CacheModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new ClientFactory(module, contextProvider);
  }


  public static okhttp3.Cache provideClient(CacheModule instance,
      Context context) {
    return app.di.Preconditions.checkNotNullProvided(instance.provideCache(context));
  }

  @Override
  public okhttp3.Cache get() {
    return provideClient(module, contextProvider.get());
  }
}
