package app.di2;

import app.di.Preconditions;
import app.forecast.ChartFactory;
import inject.Provider;

/**
 * Passes the call on to the module method that creates the value.
 */
public final class ApiClientFactory implements Provider<ChartFactory> {
  private final ServiceModule module;

  public ApiClientFactory(ServiceModule module) {
    this.module = module;
  }

  public static ApiClientFactory create(ServiceModule module) {
    return new ApiClientFactory(module);
  }

  /**
   * Has no inputs; the ChartFactory comes from provideEmptyCache alone.
   */
  public static ChartFactory provideApiClient(ServiceModule instance) {
    return Preconditions.checkNotNullProvided(instance.provideEmptyCache());
  }

  @Override
  public ChartFactory get() {
    return provideApiClient(module);
  }
}
