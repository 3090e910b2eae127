package app.api;

import com.galtevia.data.Announcement;
import com.galtevia.data.ApiResult;

import java.util.List;

/**
 * Supplies the announcement list wrapped in an ApiResult; it takes no parameters.
 */
public interface AnnouncementSource {

    public t8.c_2<ApiResult<List<Announcement>>> getAnnouncements();
}
