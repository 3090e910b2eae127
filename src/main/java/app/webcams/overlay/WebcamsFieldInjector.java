/*
 * Static setters that each write one dependency straight into a field of a WebcamsOverlayFragment;
 * nothing here checks for null.
 */
package app.webcams.overlay;

import app.forecast.AuthorizationService;
import app.forecast.FirebaseEventLogger;
import app.forecast.WebcamSource;
import app.preferences.PreferenceStore;

// Assigns the injected dependencies of a WebcamsOverlayFragment.
public final class WebcamsFieldInjector {
    public static void injectAnalyticsService(WebcamsOverlayFragment fragment, FirebaseEventLogger analyticsService) {
        fragment.analyticsService = analyticsService;
    }

    public static void injectAuthorizationService(WebcamsOverlayFragment fragment, AuthorizationService authorizationService) {
        // The AuthorizationService goes into the field named settingsService.
        fragment.settingsService = authorizationService;
    }

    public static void injectPreferences(WebcamsOverlayFragment fragment, PreferenceStore preferences) {
        fragment.preferences = preferences;
    }

    public static void injectWebcamSource(WebcamsOverlayFragment fragment, WebcamSource webcamSource) {
        fragment.webcamsService = webcamSource;
    }
}
