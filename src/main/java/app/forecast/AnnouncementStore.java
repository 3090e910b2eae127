package app.forecast;

import com.galtevia.data.Announcement;

/**
 * Announcements can be dismissed for good, or snoozed with a timestamp.
 */
public interface AnnouncementStore {

   boolean isDismissed(Announcement announcement);

   t8.c_2<Announcement> getAnnouncements(boolean forceReload);

   void clear();

   void dismiss(Announcement announcement);

   void snooze(Announcement announcement, long timestamp);
}
