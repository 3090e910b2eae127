package app.forecast;

/**
 * Single shared instance. It hands each emitter to DeviceTokenRegistrar.fetchFcmTokenAsync.
 */
public final class DefaultSubscriber implements t8.o_2 {
  public static final DefaultSubscriber INSTANCE = new DefaultSubscriber();

  private DefaultSubscriber() {
  }

  @Override
  public final void a(t8.m_2 emitter) {
    DeviceTokenRegistrar.fetchFcmTokenAsync(emitter);
  }
}
