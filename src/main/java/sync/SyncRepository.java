package sync;

import com.galtevia.data.ApiResult;
import com.galtevia.data.SyncDataWrapper;
import com.galtevia.data.UserId;

import rx.Observable2;

/**
 * Fetch and push of one user's synced data of type T.
 */
public interface SyncRepository<T> {
    Observable2<ApiResult<SyncDataWrapper<T>>> fetch(UserId userId);

    Observable2<ApiResult<SyncPushResult>> push(SyncDataWrapper<T> dataWrapper, UserId userId);
}
