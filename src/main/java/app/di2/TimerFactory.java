package app.di2;

import app.forecast.ConsentStore;

/**
 * Supplies the ConsentStore from ServiceModule.provideTimer, a new RemoteConfigService on each
 * get().
 */
public final class TimerFactory implements n9.a_2<ConsentStore> {
  private final ServiceModule module;

  public TimerFactory(ServiceModule module) {
    this.module = module;
  }

  public static TimerFactory of(ServiceModule module) {
    return new TimerFactory(module);
  }


  public static ConsentStore provideTimer(ServiceModule instance) {
    return p8.b_2.c(instance.provideTimer());
  }

  @Override
  public ConsentStore get() {
    return provideTimer(module);
  }
}
