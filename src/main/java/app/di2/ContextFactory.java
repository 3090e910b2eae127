/*
 * Exposes the Context held by a ContextHolder as a javax.inject.Provider<Context>, the type that
 * ClientFactory, HintStoreFactory and other factories here take.
 */
package app.di2;

import android.content.Context;

public final class ContextFactory implements javax.inject.Provider<Context> {
  private final ContextHolder holder;

  public ContextFactory(ContextHolder holder) {
    this.holder = holder;
  }

  public static ContextFactory of(ContextHolder holder) {
    return new ContextFactory(holder);
  }


  public static Context provideContext(ContextHolder instance) {
    return app.di.Preconditions.checkNotNullProvided(instance.getContext());
  }

  @Override
  public Context get() {
    return provideContext(holder);
  }
}
