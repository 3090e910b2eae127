/*
 * Supplies an AlertRepositorySource by handing the MapReportApi from its provider to
 * ServiceModule.provideApiService, which wraps it in app.forecast.MapReportRepository. That class
 * is distinct from the app.api.MapReportRepository that AppModule builds as the MapReportApi, so
 * the data passes through both layers.
 */
package app.di2;

import app.api.MapReportApi;
import app.forecast.AlertRepositorySource;

public final class ApiFactory implements javax.inject.Provider<AlertRepositorySource> {
  private final ServiceModule module;
  private final javax.inject.Provider<MapReportApi> dataProvider;

  public ApiFactory(
      ServiceModule module,
      javax.inject.Provider<MapReportApi> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  public static ApiFactory of(
      ServiceModule module,
      javax.inject.Provider<MapReportApi> dataProvider) {
    return new ApiFactory(module, dataProvider);
  }


  public static AlertRepositorySource provideApi(ServiceModule instance,
      MapReportApi data) {
    return app.di.Preconditions.checkNotNullProvided(instance.provideApiService(data));
  }

  @Override
  public AlertRepositorySource get() {
    return provideApi(module, dataProvider.get());
  }
}
