/*
 * Static helpers that each pass one dependency to a CurrentConditionsWidget through its matching
 * setter. The method names differ from what they set: bindUpdateListener sets the event logger,
 * bindConditionsRepository the authorization service, bindDataSource the conditions provider, and
 * bindDataLoader the SettingsContract used as the spot service. None checks for null, so a null
 * argument clears that dependency and the widget's update paths then skip their work.
 */
package app.widget;

import app.forecast.ApiEndpoint;
import app.forecast.AuthorizationService;
import app.forecast.FirebaseEventLogger;
import app.forecast.PreferenceStore;
import app.forecast.SettingsContract;

public final class WidgetBinder {
   public static final void bindUpdateListener(CurrentConditionsWidget widget, FirebaseEventLogger eventLogger) {
      widget.setEventLogger(eventLogger);
   }

   public static final void bindConditionsRepository(CurrentConditionsWidget widget,
         AuthorizationService authorizationService) {
      widget.setAuthorizationService(authorizationService);
   }

   public static final void bindDataSource(CurrentConditionsWidget widget,
         ApiEndpoint currentConditionsProvider) {
      widget.setCurrentConditionsProvider(currentConditionsProvider);
   }

   public static final void bindPreferences(CurrentConditionsWidget widget,
         app.preferences.PreferenceStore preferenceStore) {
      widget.setPreferenceStore(preferenceStore);
   }

   public static final void bindDataLoader(CurrentConditionsWidget widget, SettingsContract apiEndpoint) {
      widget.setApiEndpoint(apiEndpoint);
   }

   public static final void bindWidgetSpots(CurrentConditionsWidget widget, PreferenceStore widgetPreferences) {
      widget.setWidgetPreferences(widgetPreferences);
   }
}
