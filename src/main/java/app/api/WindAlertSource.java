/*
 * Contract for loading a user's wind alerts as a Single ApiResult list.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;
import com.galtevia.data.WindAlert;

import java.util.List;
import io.reactivex.rxjava3.core.Single;

public interface WindAlertSource {
  Single<ApiResult<List<WindAlert>>> fetchWindAlerts(UserId userId);
}
