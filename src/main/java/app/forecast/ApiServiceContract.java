package app.forecast;

import app.api.AnnouncementSource;

/**
 * A source of announcements that AnnouncementRepository combines with the others it is given.
 */
public interface ApiServiceContract extends AnnouncementSource {
}
