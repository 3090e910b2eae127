package app.di2;

import app.api.MapReportApi;
import app.forecast.AlertRepositorySource;

/**
 * Supplies the AlertRepositorySource that ServiceModule.provideApiService builds around a
 * MapReportApi. Each get() asks for the api again and builds a new result.
 */
public final class ApiFactory implements n9.a_2<AlertRepositorySource> {
  private final ServiceModule module;
  private final n9.a_2<MapReportApi> dataProvider;

  public ApiFactory(
      ServiceModule module,
      n9.a_2<MapReportApi> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  public static ApiFactory of(
      ServiceModule module,
      n9.a_2<MapReportApi> dataProvider) {
    return new ApiFactory(module, dataProvider);
  }


  public static AlertRepositorySource provideApi(ServiceModule instance,
      MapReportApi data) {
    return p8.b_2.c(instance.provideApiService(data));
  }

  @Override
  public AlertRepositorySource get() {
    return provideApi(module, dataProvider.get());
  }
}
