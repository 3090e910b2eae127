package app.api;

import com.galtevia.data.ApiResult;

/**
 * Maps an HTTP result to a result whose success is true if the response was successful or if a
 * conflict (409) has occurred.
 */
public final class SuccessOr409ResultMapper implements w8.l_2 {
  public static final SuccessOr409ResultMapper INSTANCE = new SuccessOr409ResultMapper();

  private SuccessOr409ResultMapper() {}

  @Override
  public final Object a(Object it) {
    // Used for the device-token POST, where a 409 response still counts as success.
    return DeviceTokenApiImpl.toConflictAwareResult((ApiResult) it);
  }
}
