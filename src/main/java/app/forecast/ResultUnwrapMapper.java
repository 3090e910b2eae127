package app.forecast;

import com.galtevia.data.ApiResult;

/**
 * Stateless singleton that passes each result to AnnouncementRepository.emitAnnouncements.
 */
public final class ResultUnwrapMapper implements w8.l_2 {
    public static final ResultUnwrapMapper INSTANCE = new ResultUnwrapMapper();

    private ResultUnwrapMapper() {
    }

    @Override
    public final Object a(Object obj) {
        return AnnouncementRepository.emitAnnouncements((ApiResult) obj);
    }
}
