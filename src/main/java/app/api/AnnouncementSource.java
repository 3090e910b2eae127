/*
 * Declares a single-shot asynchronous lookup of announcements, wrapped in an ApiResult, that
 * completes empty when no value is emitted.
 */
package app.api;

import com.galtevia.data.Announcement;
import com.galtevia.data.ApiResult;

import java.util.List;
import io.reactivex.rxjava3.core.Maybe;

public interface AnnouncementSource {

    public Maybe<ApiResult<List<Announcement>>> getAnnouncements();
}
