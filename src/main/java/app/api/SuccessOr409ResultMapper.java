package app.api;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

/**
 * Maps an HTTP result to a result whose success is true if the response was successful or if a
 * conflict (409) has occurred.
 */
public final class SuccessOr409ResultMapper implements Function {
  public static final SuccessOr409ResultMapper INSTANCE = new SuccessOr409ResultMapper();

  private SuccessOr409ResultMapper() {}

  @Override
  public final Object apply(Object it) {
    // Used for the device-token POST, where a 409 response still counts as success.
    return DeviceTokenApiImpl.toConflictAwareResult((ApiResult) it);
  }
}
