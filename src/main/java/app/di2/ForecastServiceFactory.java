/*
 * Turns an HttpQuery into a PositionSource through AppModule.providePositionSource, reading the
 * HttpQuery from repositoryProvider each time get() is called.
 */
package app.di2;

import app.api.HttpQuery;
import app.api.PositionSource;
import app.di.Preconditions;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class ForecastServiceFactory implements Provider<PositionSource> {
  private final AppModule module;
  private final Provider<HttpQuery> repositoryProvider;

  public ForecastServiceFactory(AppModule module, Provider<HttpQuery> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static ForecastServiceFactory create(AppModule module,
      Provider<HttpQuery> repositoryProvider) {
    return new ForecastServiceFactory(module, repositoryProvider);
  }

  public static PositionSource provideForecastService(AppModule instance, HttpQuery repository) {
    // Usable without a factory instance when the caller already holds the module and the
    // HttpQuery.
    return Preconditions.checkNotNullProvided(instance.providePositionSource(repository));
  }

  @Override
  public PositionSource get() {
    // One provider lookup per call; no result is stored.
    return provideForecastService(module, repositoryProvider.get());
  }
}
