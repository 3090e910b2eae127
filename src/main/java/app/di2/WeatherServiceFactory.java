/*
 * Produces a ForecastMapMetadataSource by passing an HttpQuery from repositoryProvider to
 * AppModule.provideForecastMapMetadataSource, through the static provideWeatherService.
 */
package app.di2;

import app.api.ForecastMapMetadataSource;
import app.api.HttpQuery;
import app.di.Preconditions;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class WeatherServiceFactory implements Provider<ForecastMapMetadataSource> {
  private final AppModule module;
  private final Provider<HttpQuery> repositoryProvider;

  public WeatherServiceFactory(AppModule module, Provider<HttpQuery> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static WeatherServiceFactory create(AppModule module,
      Provider<HttpQuery> repositoryProvider) {
    return new WeatherServiceFactory(module, repositoryProvider);
  }

  public static ForecastMapMetadataSource provideWeatherService(AppModule instance,
      HttpQuery repository) {
    // Callers that already hold the module and an HttpQuery can use this without a factory; the
    // result passes through Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideForecastMapMetadataSource(repository));
  }

  @Override
  public ForecastMapMetadataSource get() {
    // The provider is queried on every call; nothing is stored between calls.
    return provideWeatherService(module, repositoryProvider.get());
  }
}
