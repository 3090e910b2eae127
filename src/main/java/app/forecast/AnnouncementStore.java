/*
 * Declares storage for announcements: loading them, optionally forcing a reload, clearing them,
 * and tracking dismissal and snoozing by timestamp.
 */
package app.forecast;

import com.galtevia.data.Announcement;
import io.reactivex.rxjava3.core.Maybe;

public interface AnnouncementStore {

   boolean isDismissed(Announcement announcement);

   Maybe<Announcement> getAnnouncements(boolean forceReload);

   void clear();

   void dismiss(Announcement announcement);

   void snooze(Announcement announcement, long timestamp);
}
