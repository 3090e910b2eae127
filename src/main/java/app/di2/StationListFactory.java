/*
 * Creates a PastReportsApi from an HttpQuery through AppModule.providePastReportsApi, reading the
 * HttpQuery from repositoryProvider whenever get() runs.
 */
package app.di2;

import app.api.HttpQuery;
import app.api.PastReportsApi;
import app.di.Preconditions;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class StationListFactory implements Provider<PastReportsApi> {
  private final AppModule module;
  private final Provider<HttpQuery> repositoryProvider;

  public StationListFactory(AppModule module, Provider<HttpQuery> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static StationListFactory create(AppModule module,
      Provider<HttpQuery> repositoryProvider) {
    return new StationListFactory(module, repositoryProvider);
  }

  public static PastReportsApi provideStationList(AppModule instance, HttpQuery repository) {
    // The module's result is returned through Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.providePastReportsApi(repository));
  }

  @Override
  public PastReportsApi get() {
    // One provider lookup per call, with no stored result.
    return provideStationList(module, repositoryProvider.get());
  }
}
