/*
 * Gives CurrentConditionsSource a name in this package without adding members.
 */
package app.forecast;

import app.api.CurrentConditionsSource;

public interface ApiEndpoint extends CurrentConditionsSource {
}
