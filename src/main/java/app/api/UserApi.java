package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;

import io.reactivex.rxjava3.core.Single;

/**
 * Looks up (creating it if needed) the user id for an identifier, and deletes a user.
 */
public interface UserApi {
    Single<ApiResult<UserId>> getUserId(String identifier);

    Single<ApiResult<Boolean>> deleteUser(UserId userId);
}
