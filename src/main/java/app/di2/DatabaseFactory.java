/*
 * Creates an HttpQuery from a Context, a PreferenceStore and an okhttp3 Cache by calling
 * AppModule.provideSettings, with get() fetching the three values and delegating to the static
 * provideDatabase. Several factories in this package take a Provider of HttpQuery as their input.
 */
package app.di2;

import android.content.Context;
import app.api.HttpQuery;
import app.di.Preconditions;
import app.preferences.PreferenceStore;
import okhttp3.Cache;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class DatabaseFactory implements Provider<HttpQuery> {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<PreferenceStore> settingsProvider;
  /**
   * Supplies the okhttp3 Cache passed as the third argument of provideSettings.
   */
  private final Provider<Cache> schedulerProvider;

  public DatabaseFactory(AppModule module, Provider<Context> contextProvider,
      Provider<PreferenceStore> settingsProvider, Provider<Cache> schedulerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public static DatabaseFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<PreferenceStore> settingsProvider, Provider<Cache> schedulerProvider) {
    return new DatabaseFactory(module, contextProvider, settingsProvider, schedulerProvider);
  }

  public static HttpQuery provideDatabase(AppModule instance, Context context,
      PreferenceStore settings, Cache scheduler) {
    // The Cache is forwarded as is; the resulting HttpQuery passes through
    // Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideSettings(context, settings, scheduler));
  }

  @Override
  public HttpQuery get() {
    // Each call resolves the context, settings and cache in that order.
    return provideDatabase(module, contextProvider.get(), settingsProvider.get(), schedulerProvider.get());
  }
}
