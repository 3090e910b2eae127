/*
 * Writes dependencies straight into the fields of a FragmentSettings instance, one static method
 * per field, so code outside the fragment can fill it. No method checks for null, and a second
 * call replaces the earlier value.
 */
package settings;

import app.api.UnitRepository;
import app.forecast.AnnouncementStore;
import app.forecast.AnnouncementTracker;
import app.forecast.AuthorizationService;
import app.forecast.Clock;
import app.forecast.ConsentStore;
import app.forecast.FirebaseEventLogger;
import app.forecast.HintManager;
import app.forecast.UserSessionService;
import app.preferences.PreferenceStore;
import events.EventBus;
import services.Credentials;

import com.galtevia.settings.FragmentSettings;

/**
 * Static setters for FragmentSettings' injected fields, one per field, named after the component's
 * providers. Each assigns the value as given.
 */
public final class SettingsHelper {
    /**
     * The private constructor leaves the class usable only through its static methods.
     */
    private SettingsHelper() {
    }

    public static void setPreferences(FragmentSettings instance, PreferenceStore value) {
        instance.preferences = value;
    }

    /**
     * The field each setter fills is named in its body, not in its name; this one fills
     * announcementService.
     */
    public static void setSpotFactory(FragmentSettings instance, AnnouncementStore value) {
        instance.announcementService = value;
    }

    /**
     * Fills the credentials field.
     */
    public static void setChartFactory(FragmentSettings instance, Credentials value) {
        instance.credentials = value;
    }

    /**
     * Fills authorizationService with the given AuthorizationService.
     */
    public static void setSessionFactory(FragmentSettings instance, AuthorizationService value) {
        instance.authorizationService = value;
    }

    /**
     * Fills correctedDateService with the given Clock.
     */
    public static void setLocationFactory(FragmentSettings instance, Clock value) {
        instance.correctedDateService = value;
    }

    public static void setUnitRepository(FragmentSettings instance, UnitRepository value) {
        instance.unitRepository = value;
    }

    public static void setForecastFactory(FragmentSettings instance, UserSessionService value) {
        instance.userSessionService = value;
    }

    /**
     * Fills microAnnouncementDAO with the given AnnouncementTracker.
     */
    public static void setMeasurementFactory(FragmentSettings instance, AnnouncementTracker value) {
        instance.microAnnouncementDAO = value;
    }

    public static void setTimeFactory(FragmentSettings instance, HintManager value) {
        instance.hintService = value;
    }

    /**
     * Fills settingsSyncService with the given EventBus.
     */
    public static void setPushClient(FragmentSettings instance, EventBus value) {
        instance.settingsSyncService = value;
    }

    /**
     * Fills analyticsService with the given FirebaseEventLogger.
     */
    public static void setBillingFactory(FragmentSettings instance, FirebaseEventLogger value) {
        instance.analyticsService = value;
    }

    /**
     * Fills remoteConfigService with the given ConsentStore.
     */
    public static void setJsonParser(FragmentSettings instance, ConsentStore value) {
        instance.remoteConfigService = value;
    }
}
