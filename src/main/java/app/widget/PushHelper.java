package app.widget;

import app.api.AlertConfigService;
import app.forecast.ApiEndpoint;
import app.forecast.AuthorizationService;
import app.forecast.FirebaseEventLogger;
import app.forecast.ForecastSource;
import app.forecast.SettingsContract;
import app.forecast.UserSession;
import app.preferences.PreferenceStore;

/**
 * Static setters that give a WindPreviewWidget its dependencies, the same nine that
 * WidgetStateSetters gives a LargePanelWidget. Each method is named after the component's provider
 * field; the call inside tells which widget field it fills.
 */
public final class PushHelper {
    /**
     * Writes the field directly, as WidgetStateSetters.setDisplayState does.
     */
    public static final void setImageRepository(WindPreviewWidget widget, AlertConfigService alertConfigService) {
        widget.alertConfigService = alertConfigService;
    }

    public static final void setPreferences(WindPreviewWidget widget, PreferenceStore preferenceStore) {
        widget.setSettings(preferenceStore);
    }

    /**
     * Takes the forecast package's PreferenceStore: the widget id to spot id store.
     */
    public static final void setNotificationFactory(WindPreviewWidget widget,
            app.forecast.PreferenceStore widgetSpotStore) {
        widget.setWidgetSpotStore(widgetSpotStore);
    }

    public static final void setSubscriptionManager(WindPreviewWidget widget, SettingsContract settingsContract) {
        widget.setSessionStore(settingsContract);
    }

    public static final void setLoginManager(WindPreviewWidget widget, ForecastSource forecastSource) {
        widget.setSpotRepository(forecastSource);
    }

    public static final void setFavoriteFactory(WindPreviewWidget widget, ApiEndpoint apiEndpoint) {
        widget.setForecastRepository(apiEndpoint);
    }

    public static final void setBillingFactory(WindPreviewWidget widget, FirebaseEventLogger firebaseEventLogger) {
        widget.setAnalytics(firebaseEventLogger);
    }

    public static final void setSessionFactory(WindPreviewWidget widget, AuthorizationService authorizationService) {
        widget.setEntitlements(authorizationService);
    }

    public static final void setWindAlertFactory(WindPreviewWidget widget, UserSession userSession) {
        widget.setUserSession(userSession);
    }
}
