package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;

import reactive.Single;

/**
 * Looks up a user id by identifier and checks whether that user has a subscription.
 */
public interface UserApi {
    Single<ApiResult<UserId>> getUserId(String identifier);

    Single<ApiResult<Boolean>> isSubscribed(UserId userId);
}
