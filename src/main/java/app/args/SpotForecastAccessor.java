/*
 * Static shortcut that returns the SpotFragmentAction from NavigationActions.spotAction().
 */
package app.args;

import app.navigation.NavigationActions;

public class SpotForecastAccessor {

    public static NavigationActions.SpotFragmentAction getForecastCache() {
        return NavigationActions.spotAction();
    }

}
