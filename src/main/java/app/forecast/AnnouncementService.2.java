package app.forecast;

import app.api.AnnouncementSource;

import com.galtevia.data.Announcement;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AnnouncementService implements ApiServiceContract {
    private final AnnouncementSource announcementApi;

    public AnnouncementService(AnnouncementSource announcementAPI) {
        Intrinsics.checkNotNullParameter(announcementAPI, "announcementAPI");
        this.announcementApi = announcementAPI;
    }

    public static boolean isFreshResult(ApiResult it) {
        return checkFresh(it);
    }

    /**
     * A result counts only when its data is non-null and its time data has not expired. Error
     * results and stale results are both rejected.
     */
    private static final boolean checkFresh(ApiResult it) {
        ApiTimeData apiTimeData = it.component1();
        return (List) it.component2() != null && !apiTimeData.isExpired();
    }

    @Override
    public t8.c_2<ApiResult<List<Announcement>>> getAnnouncements() {
        // Results that fail isFreshResult are filtered out here, so callers receive only fresh
        // results with data.
        t8.c_2<ApiResult<List<Announcement>>> filterEmitter = this.announcementApi.getAnnouncements().c(SuccessFilter.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(filterEmitter, "announcementAPI.emitAnno\u2026 !apiTimeData.isExpired }");
        return filterEmitter;
    }
}
