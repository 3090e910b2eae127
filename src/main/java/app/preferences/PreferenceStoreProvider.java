/*
 * Supplies PreferenceStore instances for injection. Each get() asks the context provider for a
 * Context, has the factory build a new store over it, and passes the result through
 * Preconditions.checkNotNullProvided. The static create and provideStore methods expose the same
 * construction without needing an instance.
 */
package app.preferences;

import android.content.Context;

import app.di.Preconditions;

import javax.inject.Provider;

public final class PreferenceStoreProvider implements Provider<PreferenceStore> {
  private final PreferenceStoreFactory factory;

  private final Provider<Context> contextProvider;

  public PreferenceStoreProvider(PreferenceStoreFactory factory,
      Provider<Context> contextProvider) {
    this.factory = factory;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceStore get() {
    return provideStore(factory, contextProvider.get());
  }

  public static PreferenceStoreProvider create(PreferenceStoreFactory factory,
      Provider<Context> contextProvider) {
    return new PreferenceStoreProvider(factory, contextProvider);
  }

  public static PreferenceStore provideStore(PreferenceStoreFactory factory, Context context) {
    return Preconditions.checkNotNullProvided(factory.createStore(context));
  }
}
