/*
 * Marker interface adding no members to AnnouncementSource.
 */
package app.forecast;

import app.api.AnnouncementSource;

public interface SearchState extends AnnouncementSource {

}
