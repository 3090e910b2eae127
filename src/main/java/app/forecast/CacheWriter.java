package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;

public final class CacheWriter implements w8.e_2 {
    public final WindAlertRepository repository;
    public final UserId userId;

    public CacheWriter(WindAlertRepository windAlertRepository, UserId userId) {
        this.repository = windAlertRepository;
        this.userId = userId;
    }

    /**
     * Stores each result for the user fixed at construction. Results with null data are not
     * written.
     */
    @Override
    public final void a(Object result) {
        WindAlertRepository.cacheResult(this.repository, this.userId, (ApiResult) result);
    }
}
