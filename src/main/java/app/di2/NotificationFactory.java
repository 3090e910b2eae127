/*
 * Builds a UserSessionService from a UserApi and an Android Context through
 * ServiceModule.provideLocalStore. get() resolves both from providers and delegates to the static
 * provideNotification, which can also be called directly.
 */
package app.di2;

import android.content.Context;
import app.api.UserApi;
import app.di.Preconditions;
import app.forecast.UserSessionService;
import javax.inject.Provider;

/**
 * Takes the arguments from the given providers and passes them to the module method that creates the value.
 */
public final class NotificationFactory implements Provider<UserSessionService> {
  private final ServiceModule module;
  /**
   * Supplies the UserApi, passed first to provideLocalStore.
   */
  private final Provider<UserApi> notificationProvider;
  private final Provider<Context> contextProvider;

  public NotificationFactory(ServiceModule module, Provider<UserApi> notificationProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.notificationProvider = notificationProvider;
    this.contextProvider = contextProvider;
  }

  public static NotificationFactory create(ServiceModule module,
      Provider<UserApi> notificationProvider, Provider<Context> contextProvider) {
    return new NotificationFactory(module, notificationProvider, contextProvider);
  }

  public static UserSessionService provideNotification(ServiceModule instance,
      UserApi notification, Context context) {
    // Both values are forwarded unchanged and the module's result goes through
    // Preconditions.checkNotNullProvided.
    return Preconditions.checkNotNullProvided(instance.provideLocalStore(notification, context));
  }

  @Override
  public UserSessionService get() {
    // The UserApi is requested before the Context, in the order of provideLocalStore's parameters.
    return provideNotification(module, notificationProvider.get(), contextProvider.get());
  }
}
