package app.di2;

import app.api.CurrentConditionsSource;
import app.api.HttpQuery;

/**
 * Supplies the HTTP-backed CurrentConditionsSource from AppModule.
 * ServiceModule.provideModeRepository wraps one in CachedCurrentConditionsRepository.
 */
public final class CurrentConditionsSourceFactory implements n9.a_2<CurrentConditionsSource> {
  private final AppModule module;
  private final n9.a_2<HttpQuery> appProvider;

  public CurrentConditionsSourceFactory(
      AppModule module,
      n9.a_2<HttpQuery> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  public static CurrentConditionsSourceFactory of(
      AppModule module,
      n9.a_2<HttpQuery> appProvider) {
    return new CurrentConditionsSourceFactory(module, appProvider);
  }


  public static CurrentConditionsSource provideCurrentConditionsSource(AppModule instance,
      HttpQuery app) {
    return p8.b_2.c(instance.provideCurrentConditionsSource(app));
  }

  @Override
  public CurrentConditionsSource get() {
    return provideCurrentConditionsSource(module, appProvider.get());
  }
}
