/*
 * Writes collaborators straight into a MessagingService's fields, with one static method per
 * field: a Clock, BooleanSettings, PreferenceStore, UserSession, ForecastModelStore and
 * AlertService. Each method overwrites only its own field and returns nothing, so calling one
 * twice leaves the last value passed.
 */
package app.alert;

import app.forecast.AlertService;
import app.forecast.BooleanSettings;
import app.forecast.Clock;
import app.forecast.ForecastModelStore;
import app.forecast.UserSession;
import app.preferences.PreferenceStore;

import com.galtevia.service.notifications.MessagingService;

/**
 * Holds no state; every method acts on the service instance handed in, and nothing here checks
 * that instance or the assigned value for null.
 */
public final class MessagingServiceInjector {
   public static void injectNotificationHelper(MessagingService service, Clock notificationHelper) {
      service.clock = notificationHelper;
   }

   public static void injectMessageHandler(MessagingService service, BooleanSettings messageHandler) {
      service.booleanSettings = messageHandler;
   }

   public static void injectSettingsStore(MessagingService service, PreferenceStore settingsStore) {
      service.preferenceStore = settingsStore;
   }

   public static void injectRegistrar(MessagingService service, UserSession firebasePuster) {
      service.userSession = firebasePuster;
   }

   public static void injectChannelProvider(MessagingService service, ForecastModelStore channelProvider) {
      service.forecastModelStore = channelProvider;
   }

   public static void injectTokenProvider(MessagingService service, AlertService tokenProvider) {
      service.alertService = tokenProvider;
   }
}
