/*
 * Stateless singleton function that casts each incoming item to ApiResult and returns what
 * AnnouncementRepository.unwrapResult produces for it.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class ResultUnwrapMapper implements Function {
    public static final ResultUnwrapMapper INSTANCE = new ResultUnwrapMapper();

    private ResultUnwrapMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        return AnnouncementRepository.unwrapResult((ApiResult) obj);
    }
}
