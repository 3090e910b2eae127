/*
 * Produces a FirebaseEventLogger from an Android Context and a PreferenceStore, both taken from
 * providers at call time and passed to ServiceModule.provideLocationStore by way of the static
 * provideContextTracker.
 */
package app.di2;

import android.content.Context;
import app.di.Preconditions;
import app.forecast.FirebaseEventLogger;
import app.preferences.PreferenceStore;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class ContextTrackerFactory implements Provider<FirebaseEventLogger> {
  private final ServiceModule module;
  private final Provider<Context> contextProvider;
  private final Provider<PreferenceStore> settingsProvider;

  public ContextTrackerFactory(ServiceModule module, Provider<Context> contextProvider,
      Provider<PreferenceStore> settingsProvider) {
    // Stores the providers without calling them or checking them for null, so building the factory
    // creates no dependencies.
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ContextTrackerFactory create(ServiceModule module,
      Provider<Context> contextProvider, Provider<PreferenceStore> settingsProvider) {
    return new ContextTrackerFactory(module, contextProvider, settingsProvider);
  }

  public static FirebaseEventLogger provideContextTracker(ServiceModule instance, Context context,
      PreferenceStore settings) {
    return Preconditions.checkNotNullProvided(instance.provideLocationStore(context, settings));
  }

  @Override
  public FirebaseEventLogger get() {
    // The Context is requested before the settings, matching the parameter order of
    // provideLocationStore.
    return provideContextTracker(module, contextProvider.get(), settingsProvider.get());
  }
}
