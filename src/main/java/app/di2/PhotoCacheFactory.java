/*
 * Returns an app.billing PurchaseValidationApi built by ServiceModule.provideFavoriteStore from an
 * app.api PurchaseValidationApi, a UserSessionService and a DatabaseHelper. Input and output share
 * a simple name but are different types, so the input is always written with its package.
 */
package app.di2;

import app.billing.PurchaseValidationApi;
import app.di.Preconditions;
import app.forecast.UserSessionService;
import storage.DatabaseHelper;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class PhotoCacheFactory implements Provider<PurchaseValidationApi> {
  private final ServiceModule module;
  /**
   * Input of type app.api.PurchaseValidationApi; the unqualified PurchaseValidationApi in this
   * file is the app.billing output.
   */
  private final Provider<app.api.PurchaseValidationApi> photoProvider;
  private final Provider<UserSessionService> imageProvider;
  private final Provider<DatabaseHelper> clockProvider;

  public PhotoCacheFactory(ServiceModule module,
      Provider<app.api.PurchaseValidationApi> photoProvider,
      Provider<UserSessionService> imageProvider, Provider<DatabaseHelper> clockProvider) {
    this.module = module;
    this.photoProvider = photoProvider;
    this.imageProvider = imageProvider;
    this.clockProvider = clockProvider;
  }

  public static PhotoCacheFactory create(ServiceModule module,
      Provider<app.api.PurchaseValidationApi> photoProvider,
      Provider<UserSessionService> imageProvider, Provider<DatabaseHelper> clockProvider) {
    return new PhotoCacheFactory(module, photoProvider, imageProvider, clockProvider);
  }

  public static PurchaseValidationApi providePhotoCache(ServiceModule instance,
      app.api.PurchaseValidationApi photo, UserSessionService image, DatabaseHelper clock) {
    // The three values are forwarded in parameter order and the module's result goes through
    // Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideFavoriteStore(photo, image, clock));
  }

  @Override
  public PurchaseValidationApi get() {
    // Each call queries the photo, image and clock providers in that order.
    return providePhotoCache(module, photoProvider.get(), imageProvider.get(), clockProvider.get());
  }
}
