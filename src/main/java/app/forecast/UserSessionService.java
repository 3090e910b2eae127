/*
 * Declares session queries and actions: login state, token, user id directly or as a Single, an
 * authorization result, and logout.
 */
package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;
import io.reactivex.rxjava3.core.Single;

public interface UserSessionService {

   boolean isLoggedIn();

   String getUserToken();

   UserId getUserId();

   Single<UserId> getUserIdObservable();

   Single<ApiResult<Boolean>> getAuthorizedResult();

   void logout();
}
