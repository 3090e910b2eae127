package app.api;

import com.galtevia.data.ApiResult;

/**
 * Reduces an HTTP result to a Boolean success flag and keeps the time data and exception.
 */
public final class SuccessFlagMapper implements w8.l_2 {

  public static final SuccessFlagMapper INSTANCE = new SuccessFlagMapper();

  private SuccessFlagMapper() {
  }

  @Override
  public final Object a(Object result) {
    return UserRepository.toSuccessFlag((ApiResult) result);
  }
}
