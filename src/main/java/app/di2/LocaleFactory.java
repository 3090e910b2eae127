/*
 * Creates an AppOpenCounter from an Android Context via ServiceModule.provideAppOpenCounter, with
 * the Context supplied by contextProvider each time get() runs.
 */
package app.di2;

import android.content.Context;
import app.di.Preconditions;
import app.forecast.AppOpenCounter;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class LocaleFactory implements Provider<AppOpenCounter> {
  private final ServiceModule module;
  private final Provider<Context> contextProvider;

  public LocaleFactory(ServiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LocaleFactory create(ServiceModule module, Provider<Context> contextProvider) {
    return new LocaleFactory(module, contextProvider);
  }

  public static AppOpenCounter provideLocale(ServiceModule instance, Context context) {
    // The result passes through Preconditions.checkNotNullProvided before being returned.
    return Preconditions.checkNotNullProvided(instance.provideAppOpenCounter(context));
  }

  @Override
  public AppOpenCounter get() {
    // Delegates to the static method so both entry points share a single call.
    return provideLocale(module, contextProvider.get());
  }
}
