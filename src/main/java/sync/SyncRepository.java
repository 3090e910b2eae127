/*
 * Contract for per-user sync: fetch reads the server copy and push sends a local wrapper, both as
 * RxJava Singles.
 */
package sync;

import com.galtevia.data.ApiResult;
import com.galtevia.data.SyncDataWrapper;
import com.galtevia.data.UserId;

import io.reactivex.rxjava3.core.Single;

public interface SyncRepository<T> {
    Single<ApiResult<SyncDataWrapper<T>>> fetch(UserId userId);

    Single<ApiResult<SyncPushResult>> push(SyncDataWrapper<T> dataWrapper, UserId userId);
}
