/*
 * Returns the app.forecast PreferenceStore built by ServiceModule.provideAuthHandler from the
 * app.preferences PreferenceStore that cacheProvider supplies.
 */
package app.di2;

import app.di.Preconditions;
import app.forecast.PreferenceStore;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class ImageLoaderFactory implements Provider<PreferenceStore> {
  private final ServiceModule module;
  /**
   * The input type is app.preferences.PreferenceStore, spelled out because the imported
   * PreferenceStore is the app.forecast output type.
   */
  private final Provider<app.preferences.PreferenceStore> cacheProvider;

  public ImageLoaderFactory(ServiceModule module,
      Provider<app.preferences.PreferenceStore> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  public static ImageLoaderFactory create(ServiceModule module,
      Provider<app.preferences.PreferenceStore> cacheProvider) {
    return new ImageLoaderFactory(module, cacheProvider);
  }

  public static PreferenceStore provideImageLoader(ServiceModule instance,
      app.preferences.PreferenceStore cache) {
    return Preconditions.checkNotNullProvided(instance.provideAuthHandler(cache));
  }

  @Override
  public PreferenceStore get() {
    // Reads cacheProvider on every call before delegating.
    return provideImageLoader(module, cacheProvider.get());
  }
}
