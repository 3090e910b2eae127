package app.api;

import com.galtevia.data.ApiResult;
import io.reactivex.rxjava3.functions.Function;

/** Maps an HTTP result to a result whose success is true if the response was successful. */
public final class SuccessResultMapper implements Function {
  public static final SuccessResultMapper INSTANCE = new SuccessResultMapper();

  private SuccessResultMapper() {}

  @Override
  public final Object apply(Object it) {
    // A missing response maps to false. The error is taken from the original result.
    return DeviceTokenApiImpl.toSuccessResult((ApiResult) it);
  }
}
