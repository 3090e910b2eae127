package app.forecast;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;

/**
 * Session state, plus observable forms of the user id and the authorization result.
 */
public interface UserSessionService {

   boolean isLoggedIn();

   String getUserToken();

   UserId getUserId();

   t8.l_2<UserId> getUserIdObservable();

   t8.l_2<ApiResult<Boolean>> getAuthorizedResult();

   void logout();
}
