package app.di2;

import app.di.Preconditions;
import services.Credentials;
import javax.inject.Provider;

/**
 * Passes the call on to the module method that creates the value.
 */
public final class ApiClientFactory implements Provider<Credentials> {
  private final ServiceModule module;

  public ApiClientFactory(ServiceModule module) {
    this.module = module;
  }

  public static ApiClientFactory create(ServiceModule module) {
    return new ApiClientFactory(module);
  }

  /**
   * Has no inputs; the Credentials come from provideCredentials alone.
   */
  public static Credentials provideApiClient(ServiceModule instance) {
    return Preconditions.checkNotNullProvided(instance.provideCredentials());
  }

  @Override
  public Credentials get() {
    return provideApiClient(module);
  }
}
