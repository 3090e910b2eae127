/*
 * Creates a MapReportApi from an HttpQuery by calling AppModule.provideMapReportApi, with the
 * HttpQuery taken from repositoryProvider on each get().
 */
package app.di2;

import app.api.HttpQuery;
import app.api.MapReportApi;
import app.di.Preconditions;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class ModelProviderFactory implements Provider<MapReportApi> {
  private final AppModule module;
  private final Provider<HttpQuery> repositoryProvider;

  public ModelProviderFactory(AppModule module, Provider<HttpQuery> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static ModelProviderFactory create(AppModule module,
      Provider<HttpQuery> repositoryProvider) {
    return new ModelProviderFactory(module, repositoryProvider);
  }

  public static MapReportApi provideModel(AppModule instance, HttpQuery repository) {
    // The module's result is returned through Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideMapReportApi(repository));
  }

  @Override
  public MapReportApi get() {
    // No value is cached; each call asks the provider again.
    return provideModel(module, repositoryProvider.get());
  }
}
