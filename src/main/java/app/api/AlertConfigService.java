package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;
import com.galtevia.data.alertconfig.AlertConfig;

import java.util.List;

/**
 * Alert config operations for a user. Each reports its outcome wrapped in ApiResult.
 */
public interface AlertConfigService {
    t8.l_2<ApiResult<Integer>> addAlertConfig(AlertConfig alertConfig, UserId userId);

    t8.l_2<ApiResult<Boolean>> deleteAlertConfig(int alertConfigId, UserId userId);

    t8.l_2<ApiResult<List<AlertConfig>>> getAlertConfigs(UserId userId, boolean forceReload, boolean onlyActive);

    t8.l_2<ApiResult<Boolean>> saveAlertConfigs(List<AlertConfig> alertConfigs, UserId userId);

    t8.l_2<ApiResult<Boolean>> updateAlertConfig(AlertConfig alertConfig, UserId userId);
}
