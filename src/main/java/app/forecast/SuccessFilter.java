package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Predicate that keeps only ApiResults that AnnouncementService.isFreshResult accepts.
 */
public final class SuccessFilter implements w8.m_2 {
    public static final SuccessFilter INSTANCE = new SuccessFilter();

    private SuccessFilter() {
    }

    @Override
    public final boolean a(Object obj) {
        return AnnouncementService.isFreshResult((ApiResult) obj);
    }
}
