/*
 * Wraps the announcement API as an ApiServiceContract and passes on only the results that
 * SuccessFilter lets through. isFreshResult gives callers a freshness test for a result.
 */
package services;

import app.api.AnnouncementSource;
import app.forecast.ApiServiceContract;
import app.forecast.SuccessFilter;

import com.galtevia.data.Announcement;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;

import java.util.List;

import io.reactivex.rxjava3.core.Maybe;
import kotlin.jvm.internal.Intrinsics;

/**
 * The announcements of the API, as one of the sources AnnouncementRepository combines.
 */
public final class ApiAnnouncementSource implements ApiServiceContract {
    private final AnnouncementSource announcementApi;

    public ApiAnnouncementSource(AnnouncementSource announcementAPI) {
        Intrinsics.checkNotNullParameter(announcementAPI, "announcementAPI");
        this.announcementApi = announcementAPI;
    }

    public static boolean isFreshResult(ApiResult it) {
        return checkFresh(it);
    }

    /**
     * A result is fresh when it carries data (its second component) and its time data (the first)
     * has not expired. A null data item fails whatever the time.
     */
    private static final boolean checkFresh(ApiResult it) {
        ApiTimeData apiTimeData = it.component1();
        return (List) it.component2() != null && !apiTimeData.isExpired();
    }

    @Override
    public Maybe<ApiResult<List<Announcement>>> getAnnouncements() {
        // A filtered-out result completes the Maybe empty rather than with an error.
        Maybe<ApiResult<List<Announcement>>> filterEmitter = this.announcementApi.getAnnouncements().filter(SuccessFilter.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(filterEmitter, "announcementAPI.emitAnno\u2026 !apiTimeData.isExpired }");
        return filterEmitter;
    }
}
