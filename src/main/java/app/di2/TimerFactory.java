/*
 * Supplies a ConsentStore with no dependencies. Each get() calls ServiceModule.provideTimer, which
 * constructs a new RemoteConfigService, so callers that need one shared instance must keep it
 * themselves.
 */
package app.di2;

import app.forecast.ConsentStore;

public final class TimerFactory implements javax.inject.Provider<ConsentStore> {
  private final ServiceModule module;

  public TimerFactory(ServiceModule module) {
    this.module = module;
  }

  public static TimerFactory of(ServiceModule module) {
    return new TimerFactory(module);
  }


  public static ConsentStore provideTimer(ServiceModule instance) {
    return app.di.Preconditions.checkNotNullProvided(instance.provideTimer());
  }

  @Override
  public ConsentStore get() {
    return provideTimer(module);
  }
}
