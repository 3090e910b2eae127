/*
 * Holds a repository and a firebaseUserId. Each ApiResult it receives is cast and passed, together
 * with both held values, to UserRepository.mapCreateUserResult.
 */
package app.api;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class CreateUserMapper implements Function {
  public final String firebaseUserId;
  public final UserRepository repository;

  public CreateUserMapper(UserRepository repository, String firebaseUserId) {
    this.repository = repository;
    this.firebaseUserId = firebaseUserId;
  }

  @Override
  public final Object apply(Object result) {
    return UserRepository.mapCreateUserResult(repository, firebaseUserId, (ApiResult) result);
  }
}
