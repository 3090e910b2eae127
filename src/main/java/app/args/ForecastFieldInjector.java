/*
 * Static setters that assign a PreferenceStore to a dialog's preferences field and a
 * NearbyTideStationApi to its tideInfoAPI field, with no checks.
 */
package app.args;

import app.api.NearbyTideStationApi;
import app.preferences.PreferenceStore;

public final class ForecastFieldInjector {
    public static void setPreferences(ForecastInfoDialog dialog, PreferenceStore preferences) {
        dialog.preferences = preferences;
    }

    public static void setAdConfig(ForecastInfoDialog dialog, NearbyTideStationApi api) {
        dialog.tideInfoAPI = api;
    }
}
