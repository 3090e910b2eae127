/*
 * Provides a SyncRepository of string lists by handing an HttpQuery to AppModule.provideSyncList;
 * get() takes the HttpQuery from stringsProvider and calls the static provideStringList.
 */
package app.di2;

import app.api.HttpQuery;
import app.di.Preconditions;
import java.util.List;
import javax.inject.Provider;
import sync.SyncRepository;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class ListProviderFactory implements Provider<SyncRepository<List<String>>> {
  private final AppModule module;
  private final Provider<HttpQuery> stringsProvider;

  public ListProviderFactory(AppModule module, Provider<HttpQuery> stringsProvider) {
    this.module = module;
    this.stringsProvider = stringsProvider;
  }

  public static ListProviderFactory create(AppModule module,
      Provider<HttpQuery> stringsProvider) {
    return new ListProviderFactory(module, stringsProvider);
  }

  public static SyncRepository<List<String>> provideStringList(AppModule instance,
      HttpQuery strings) {
    // The generic type SyncRepository<List<String>> has to match what provideSyncList returns for
    // this to compile.
    return Preconditions.checkNotNullProvided(instance.provideSyncList(strings));
  }

  @Override
  public SyncRepository<List<String>> get() {
    // No caching: the provider is consulted on every call.
    return provideStringList(module, stringsProvider.get());
  }
}
