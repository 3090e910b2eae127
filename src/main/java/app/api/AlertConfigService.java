/*
 * Declares the asynchronous operations on a user's alert configurations: add, delete, list, bulk
 * save and update. Each returns a Single that emits an ApiResult wrapping the outcome rather than
 * the bare value.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;
import com.galtevia.data.alertconfig.AlertConfig;

import java.util.List;
import io.reactivex.rxjava3.core.Single;

public interface AlertConfigService {
    Single<ApiResult<Integer>> addAlertConfig(AlertConfig alertConfig, UserId userId);

    Single<ApiResult<Boolean>> deleteAlertConfig(int alertConfigId, UserId userId);

    Single<ApiResult<List<AlertConfig>>> getAlertConfigs(UserId userId, boolean forceReload, boolean onlyActive);

    Single<ApiResult<Boolean>> saveAlertConfigs(List<AlertConfig> alertConfigs, UserId userId);

    Single<ApiResult<Boolean>> updateAlertConfig(AlertConfig alertConfig, UserId userId);
}
