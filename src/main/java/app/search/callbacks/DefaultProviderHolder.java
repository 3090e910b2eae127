/*
 * Exposes a static accessor that returns the search menu action built by
 * NavigationActions.searchAction().
 */
package app.search.callbacks;

import app.navigation.NavigationActions;

public class DefaultProviderHolder {

    public static NavigationActions.SearchMenuAction getDefaultProvider() {
        return NavigationActions.searchAction();
    }

}
