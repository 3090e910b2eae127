/*
 * Registers and removes a user's device token through HTTP calls, mapping each raw HttpResponse
 * result to an ApiResult<Boolean>. setSubscribed posts a JSON body describing the device and,
 * through SuccessOr409ResultMapper, also treats a 409 reply as success. isSubscribed sends a
 * DELETE and, through SuccessResultMapper, counts only successful responses. The static conversion
 * helpers are public so those mapper singletons can call them.
 */
package app.api;

import android.os.Build;

import com.galtevia.api.exception.GalteviaException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.HttpResponse;
import com.galtevia.data.UserId;

import java.util.Locale;
import io.reactivex.rxjava3.core.Single;

public final class DeviceTokenApiImpl implements SubscriptionService {
  private final HttpQuery httpQuery;

  /**
   * Constructs a new {@link DeviceTokenApiImpl} object.
   */
  public DeviceTokenApiImpl(HttpQuery httpQuery) {
    super();
    this.httpQuery = httpQuery;
  }

  @Override
  public Single<ApiResult<Boolean>> isSubscribed(UserId userId, String deviceToken) {
    String url =
        UrlBuilder.INSTANCE.formatPath("users/%s/devicetokens/%s", userId, deviceToken);
    return httpQuery.delete(url).map(SuccessResultMapper.INSTANCE);
  }

  @Override
  public Single<ApiResult<Boolean>> setSubscribed(
      UserId userId,
      String deviceToken,
      int osVersion,
      boolean Use24HourFormat,
      boolean isPro,
      Locale locale) {
    String url = UrlBuilder.INSTANCE.formatPath("users/%s/devicetokens/", userId);
    String brand = "";
    // A null Build.BRAND or Build.MODEL becomes an empty string, so deviceName never contains the
    // text null; with both null it is a single space.
    if (Build.BRAND != null) {
      brand = Build.BRAND;
    }
    String model = "";
    if (Build.MODEL != null) {
      model = Build.MODEL;
    }
    String deviceName = brand + " " + model;
    String format =
        "{ \"t\": \"%s\", "
            + "\"osv\": \"%s\", "
            + "\"t_fmt\": \"%s\", "
            + "\"a_tp\": \"%s\", "
            + "\"n\": \"%s\", "
            + "\"lc\": \"%s\"}";
    // The booleans select the literal values, e.g. a 24-hour pro device with osVersion 33 sends
    // osv 33, t_fmt 24 and a_tp pro.
    String body =
        String.format(
            Locale.US,
            format,
            deviceToken,
            String.valueOf(osVersion),
            Use24HourFormat ? "24" : "12",
            isPro ? "pro" : "free",
            deviceName,
            locale.toString());
    Single<ApiResult<Boolean>> map =
        httpQuery.post(url, body).map(SuccessOr409ResultMapper.INSTANCE);
    return map;
  }

  public static ApiResult<Boolean> toSuccessResult(ApiResult<HttpResponse> apiResult) {
    return buildSuccessResult(apiResult);
  }

  private static final ApiResult<Boolean> buildSuccessResult(
      ApiResult<HttpResponse> apiResult) {
    ApiTimeData apiDate = apiResult.getApiTimeData();
    // Success needs a non-null response that reports success; the error field is filled by
    // ErrorMapper independently of this flag.
    Boolean success =
        apiResult.getData() != null
            && (((HttpResponse) apiResult.getData()).isSuccessful());
    GalteviaException error = ErrorMapper.instance.toException(apiResult);
    return new ApiResult(apiDate, success, error);
  }

  public static ApiResult<Boolean> toConflictAwareResult(ApiResult<HttpResponse> apiResult) {
    return buildConflictAwareResult(apiResult);
  }

  private static final ApiResult<Boolean> buildConflictAwareResult(
      ApiResult<HttpResponse> apiResult) {
    ApiTimeData apiDate = apiResult.getApiTimeData();
    // Same rule as buildSuccessResult except that response code 409 also counts, so a 409 reply
    // yields true while a 500 reply yields false.
    Boolean success =
        apiResult.getData() != null
            && (((HttpResponse) apiResult.getData()).isSuccessful()
            || ((HttpResponse) apiResult.getData()).getResponseCode() == 409);
    GalteviaException error =
        ErrorMapper.instance.toException(apiResult);
    return new ApiResult(apiDate, success, error);
  }

  public static final class Companion {
    private Companion() {}
  }
}
