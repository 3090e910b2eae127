/*
 * Builds a SearchApi from an HttpQuery via AppModule.provideSearchApi; ConnectionStateFactory
 * takes a provider of SearchApi as its input.
 */
package app.di2;

import app.api.HttpQuery;
import app.api.SearchApi;
import app.di.Preconditions;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class SpotListFactory implements Provider<SearchApi> {
  private final AppModule module;
  private final Provider<HttpQuery> repositoryProvider;

  public SpotListFactory(AppModule module, Provider<HttpQuery> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static SpotListFactory create(AppModule module, Provider<HttpQuery> repositoryProvider) {
    return new SpotListFactory(module, repositoryProvider);
  }

  public static SearchApi provideSpotList(AppModule instance, HttpQuery repository) {
    // The result goes through Preconditions.checkNotNullProvided before it is returned.
    return Preconditions.checkNotNullProvided(instance.provideSearchApi(repository));
  }

  @Override
  public SearchApi get() {
    // Reads repositoryProvider on each call; nothing is cached.
    return provideSpotList(module, repositoryProvider.get());
  }
}
