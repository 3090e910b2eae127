package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;

import java.util.Locale;

/**
 * Both calls report a Boolean result; the subscribe argument chooses the state that setSubscribed
 * requests.
 */
public interface SubscriptionService {

    public t8.l_2<ApiResult<Boolean>> isSubscribed(UserId userId, String spotId);

    public t8.l_2<ApiResult<Boolean>> setSubscribed(UserId userId, String spotId, int customTileId,
                                                    boolean subscribe, boolean skipEnvVis, Locale locale);
}
