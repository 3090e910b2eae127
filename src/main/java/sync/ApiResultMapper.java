package sync;

import com.galtevia.data.ApiResult;

import functions.Func1;

/**
 * Lets mapResult run as an observable map step for the owning sync.
 */
public final class ApiResultMapper implements Func1 {
    public final BaseSync owner;

    public ApiResultMapper(BaseSync owner) {
        this.owner = owner;
    }

    @Override
    public final Object call(Object p1) {
        return BaseSync.mapResult(this.owner, (ApiResult) p1);
    }
}
