/*
 * Contract for looking up a micro announcement by type and for dismissing one by string or all of
 * them.
 */
package app.forecast;

import com.galtevia.data.MicroAnnouncement;
import com.galtevia.data.MicroAnnouncementType;

public interface AnnouncementTracker {
    void dismissAll();

    void dismiss(String str);

    MicroAnnouncement getAnnouncement(MicroAnnouncementType microAnnouncementType);
}
