package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;
import com.galtevia.data.WindAlert;

import java.util.List;

/**
 * Fetches the wind alerts of one user, wrapped in an ApiResult.
 */
public interface WindAlertSource {
  t8.l_2<ApiResult<List<WindAlert>>> fetchWindAlerts(UserId userId);
}
