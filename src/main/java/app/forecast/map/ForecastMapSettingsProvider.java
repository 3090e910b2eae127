/*
 * Static accessor that returns NavigationActions.mapAction() as the shared map menu action.
 */
package app.forecast.map;

import app.navigation.NavigationActions;

public class ForecastMapSettingsProvider {
    public static NavigationActions.MapMenuAction getSharedSettings() {
        return NavigationActions.mapAction();
    }
}
