/*
 * Adapts the repository's announcement check to an RxJava Predicate. It holds the repository, the
 * authorization flag tuple and the first-start flag. Each test call casts the item to Announcement
 * and delegates to AnnouncementRepository.filterAnnouncement.
 */
package app.forecast;

import com.galtevia.data.Announcement;

import common.ForecastMapV2Data;
import io.reactivex.rxjava3.functions.Predicate;

public final class AnnouncementFilter implements Predicate {
    public final AnnouncementRepository repository;
    public final ForecastMapV2Data tuple;
    public final boolean onlyFirstStartAfterUpdate;

    public AnnouncementFilter(AnnouncementRepository repository, ForecastMapV2Data tuple, boolean onlyFirstStartAfterUpdate) {
        this.repository = repository;
        this.tuple = tuple;
        this.onlyFirstStartAfterUpdate = onlyFirstStartAfterUpdate;
    }

    @Override
    public final boolean test(Object obj) {
        return AnnouncementRepository.filterAnnouncement(this.repository, this.tuple, this.onlyFirstStartAfterUpdate, (Announcement) obj);
    }
}
