package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Emits results whose data is a Boolean rather than an announcement list.
 */
public interface AnnouncementSource {

    t8.f_2<ApiResult<Boolean>> getAnnouncements();
}
