/*
 * Static injection helpers, one per dependency of LargePanelWidget: each of the nine methods takes
 * a widget and one service and stores that service on the widget. Method names do not indicate
 * which dependency they assign, so go by the setter each one calls. No method validates its
 * arguments or returns anything. They are meant to be run once each before the widget uses these
 * dependencies.
 */
package app.widget;

import app.api.AlertConfigService;
import app.forecast.ApiEndpoint;
import app.forecast.AuthorizationService;
import app.forecast.FirebaseEventLogger;
import app.forecast.ForecastSource;
import app.forecast.SettingsContract;
import app.forecast.UserSession;
import app.preferences.PreferenceStore;

public final class WidgetStateSetters {
    public static final void applyWidgetChange(LargePanelWidget largePanelWidget, FirebaseEventLogger firebaseEventLogger) {
        largePanelWidget.setTracker(firebaseEventLogger);
    }

    public static final void applyWidgetHeight(LargePanelWidget largePanelWidget, AuthorizationService authorizationService) {
        largePanelWidget.setAuthorizationService(authorizationService);
    }

    public static final void applyWidgetLayout(LargePanelWidget largePanelWidget, ApiEndpoint apiEndpoint) {
        largePanelWidget.setCurrentConditionsRepository(apiEndpoint);
    }

    public static final void applyWidgetTheme(LargePanelWidget largePanelWidget, ForecastSource forecastSource) {
        largePanelWidget.setForecastRepository(forecastSource);
    }

    /**
     * Unlike the other eight methods, this one writes the alertConfigService field directly
     * instead of going through a setter.
     */
    public static final void setDisplayState(LargePanelWidget largePanelWidget, AlertConfigService alertConfigService) {
        largePanelWidget.alertConfigService = alertConfigService;
    }

    /**
     * Takes app.preferences.PreferenceStore for setPreferences. applyWidgetUnits below takes the
     * different app.forecast.PreferenceStore type for setWidgetRepository, so the two are not
     * interchangeable.
     */
    public static final void applyWidgetSize(LargePanelWidget largePanelWidget, PreferenceStore preferenceStore) {
        largePanelWidget.setPreferences(preferenceStore);
    }

    public static final void applyWidgetSpot(LargePanelWidget largePanelWidget, UserSession userSession) {
        largePanelWidget.setUserSession(userSession);
    }

    public static final void applyWidgetStyle(LargePanelWidget largePanelWidget, SettingsContract settingsContract) {
        largePanelWidget.setSpotRepository(settingsContract);
    }

    public static final void applyWidgetUnits(LargePanelWidget largePanelWidget, app.forecast.PreferenceStore preferenceStore) {
        largePanelWidget.setWidgetRepository(preferenceStore);
    }
}
