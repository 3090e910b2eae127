/*
 * Consumer attached to the wind alert fetch that hands each successful result, with the captured
 * user id, to WindAlertRepository.cacheResult, which stores the result only when its data is
 * non-null.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;
import io.reactivex.rxjava3.functions.Consumer;

public final class CacheWriter implements Consumer {
    public final WindAlertRepository repository;
    public final UserId userId;

    public CacheWriter(WindAlertRepository windAlertRepository, UserId userId) {
        this.repository = windAlertRepository;
        this.userId = userId;
    }

    @Override
    public final void accept(Object result) {
        WindAlertRepository.cacheResult(this.repository, this.userId, (ApiResult) result);
    }
}
