/*
 * Stateless singleton Predicate: the private constructor leaves INSTANCE as the only instance, and
 * each test casts the item to ApiResult before delegating.
 */
package app.forecast;

import com.galtevia.data.ApiResult;

import io.reactivex.rxjava3.functions.Predicate;

import services.ApiAnnouncementSource;

/**
 * Predicate that keeps only ApiResults that ApiAnnouncementSource.isFreshResult accepts.
 */
public final class SuccessFilter implements Predicate {
    public static final SuccessFilter INSTANCE = new SuccessFilter();

    private SuccessFilter() {
    }

    @Override
    public final boolean test(Object obj) {
        return ApiAnnouncementSource.isFreshResult((ApiResult) obj);
    }
}
