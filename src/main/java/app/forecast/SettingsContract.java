/*
 * Gives SpotService a separate type name and adds no members.
 */
package app.forecast;

import app.api.SpotService;

public interface SettingsContract extends SpotService {
}
