/*
 * Rx consumer that casts each value to Announcement and hands it, with the captured activity, to
 * ActivityMain.onAnnouncement; a value of another type throws ClassCastException.
 */
package app.main.callbacks;

import com.galtevia.data.Announcement;
import com.galtevia.main.ActivityMain;

import io.reactivex.rxjava3.functions.Consumer;

public final class MainAnnouncementConsumer implements Consumer<Object> {
   public final ActivityMain activity;

   public MainAnnouncementConsumer(ActivityMain activity) {
      this.activity = activity;
   }

   @Override
   public final void accept(Object value) {
      ActivityMain.onAnnouncement(this.activity, (Announcement)value);
   }
}
