/*
 * Returns an app.forecast WebcamSource made by ServiceModule.provideSyncHandler from an app.api
 * WebcamSource and an AuthorizationService. Both inputs are fetched from providers on each get(),
 * and the static provideUserSession carries the actual call.
 */
package app.di2;

import app.di.Preconditions;
import app.forecast.AuthorizationService;
import app.forecast.WebcamSource;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class UserSessionFactory implements Provider<WebcamSource> {
  private final ServiceModule module;
  /**
   * The input type is app.api.WebcamSource, qualified because the imported WebcamSource is the
   * output type.
   */
  private final Provider<app.api.WebcamSource> sessionProvider;
  private final Provider<AuthorizationService> clockProvider;

  public UserSessionFactory(ServiceModule module, Provider<app.api.WebcamSource> sessionProvider,
      Provider<AuthorizationService> clockProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.clockProvider = clockProvider;
  }

  public static UserSessionFactory create(ServiceModule module,
      Provider<app.api.WebcamSource> sessionProvider,
      Provider<AuthorizationService> clockProvider) {
    return new UserSessionFactory(module, sessionProvider, clockProvider);
  }

  public static WebcamSource provideUserSession(ServiceModule instance,
      app.api.WebcamSource session, AuthorizationService clock) {
    // Both values pass to provideSyncHandler unchanged; the result goes through
    // Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideSyncHandler(session, clock));
  }

  @Override
  public WebcamSource get() {
    // sessionProvider is read before clockProvider, and neither value is cached.
    return provideUserSession(module, sessionProvider.get(), clockProvider.get());
  }
}
