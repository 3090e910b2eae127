/*
 * Stateless shared mapper that casts each element to ApiResult and reduces it through
 * UserRepository.toSuccessFlag to a Boolean result.
 */
package app.api;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

public final class SuccessFlagMapper implements Function {

  public static final SuccessFlagMapper INSTANCE = new SuccessFlagMapper();

  private SuccessFlagMapper() {
  }

  @Override
  public final Object apply(Object result) {
    return UserRepository.toSuccessFlag((ApiResult) result);
  }
}
