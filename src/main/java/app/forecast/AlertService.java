/*
 * Declares loading a user's wind alerts as a stream of results, and clearing that user's alerts.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;
import com.galtevia.data.WindAlert;

import java.util.List;
import io.reactivex.rxjava3.core.Observable;

public interface AlertService {

    Observable<ApiResult<List<WindAlert>>> loadAlerts(UserId userId);

    void clearAlerts(UserId userId);
}
