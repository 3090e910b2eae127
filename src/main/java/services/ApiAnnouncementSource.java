package services;

import app.api.AnnouncementSource;
import app.forecast.ApiServiceContract;

import com.galtevia.data.Announcement;
import com.galtevia.data.ApiResult;

import java.util.List;
import io.reactivex.rxjava3.core.Maybe;

/**
 * The announcements of the API, as one of the sources AnnouncementRepository combines. Only a
 * result that carries data and has not expired is passed on; error and stale results are dropped.
 */
public final class ApiAnnouncementSource implements ApiServiceContract {
    private final AnnouncementSource announcementApi;

    public ApiAnnouncementSource(AnnouncementSource announcementApi) {
        this.announcementApi = announcementApi;
    }

    static boolean isFreshResult(ApiResult<List<Announcement>> result) {
        return result.getData() != null && !result.getApiTimeData().isExpired();
    }

    @Override
    public Maybe<ApiResult<List<Announcement>>> getAnnouncements() {
        return announcementApi.getAnnouncements().filter(ApiAnnouncementSource::isFreshResult);
    }
}
