/*
 * Singleton SingleOnSubscribe that hands each subscriber's emitter to
 * DeviceTokenRegistrar.requestToken, so the Single's outcome is whatever requestToken signals on
 * it.
 */
package app.forecast;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class DefaultSubscriber implements SingleOnSubscribe {
  public static final DefaultSubscriber INSTANCE = new DefaultSubscriber();

  private DefaultSubscriber() {
  }

  @Override
  public final void subscribe(SingleEmitter emitter) {
    DeviceTokenRegistrar.requestToken(emitter);
  }
}
