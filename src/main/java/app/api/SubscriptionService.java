/*
 * Declares single asynchronous calls that check or change a user's subscription to a spot, each
 * answering with a Boolean wrapped in ApiResult.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;

import java.util.Locale;
import io.reactivex.rxjava3.core.Single;

public interface SubscriptionService {

    public Single<ApiResult<Boolean>> isSubscribed(UserId userId, String spotId);

    /**
     * subscribe selects whether the subscription is added or removed; the tile id, flag and locale
     * are passed through with the request.
     */
    public Single<ApiResult<Boolean>> setSubscribed(UserId userId, String spotId, int customTileId,
                                                    boolean subscribe, boolean skipEnvVis, Locale locale);
}
