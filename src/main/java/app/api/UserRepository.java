/*
 * Creates and deletes users on the server through httpQuery. getUserId posts the firebaseUserId as
 * JSON and maps the response through CreateUserMapper into mapCreateUserResult, which reads the
 * server's user id from the body. deleteUser sends a DELETE and maps the response through
 * SuccessFlagMapper into toSuccessFlag, which reduces it to a Boolean. Every path returns an
 * ApiResult that keeps the original time data.
 */
package app.api;

import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.HttpResponse;
import com.galtevia.data.UserId;

import java.util.Arrays;
import java.util.Locale;

import json.JsonParser;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.core.Single;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class UserRepository implements UserApi {

  private static final Companion Companion = new Companion(null);
  private final HttpQuery httpQuery;

  public UserRepository(HttpQuery httpQuery) {
    Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
    this.httpQuery = httpQuery;
  }

  @Override
  public Single<ApiResult<UserId>> getUserId(String firebaseUserId) {
    Intrinsics.checkNotNullParameter(firebaseUserId, "firebaseUserId");
    String url = UrlBuilder.INSTANCE.formatPath("users/", firebaseUserId);
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    Locale locale = Locale.US;

    String format = "{\"f_uid\" : \"%s\"}";
    Object[] args = new Object[]{firebaseUserId};

    // For an id abc the body is {"f_uid" : "abc"}, with the id inserted as given.
    String body = java.lang.String.format(locale, format, Arrays.copyOf(args, args.length));
    Intrinsics.checkNotNullExpressionValue(body, "java.lang.String.format(locale, format, *args)");
    // The mapper keeps this repository and the id, so the parsed UserId can pair the server id
    // with firebaseUserId.
    Single request = httpQuery.post(url, body).map(new CreateUserMapper(this, firebaseUserId));
    Intrinsics.checkNotNullExpressionValue(request, "httpQuery.doPost(url, bo\u2026\n            }\n\n        }");
    return request;
  }

  @Override
  public Single<ApiResult<Boolean>> deleteUser(UserId userId) {
    Intrinsics.checkNotNullParameter(userId, "userId");
    String url = UrlBuilder.INSTANCE.formatPath("users/%s", userId);
    Single request = httpQuery.delete(url).map(SuccessFlagMapper.INSTANCE);
    Intrinsics.checkNotNullExpressionValue(request, "httpQuery.doDelete(url)\n\u2026sSuccessful, exception) }");
    return request;
  }

  public static ApiResult toSuccessFlag(ApiResult httpResult) {
    return toBooleanResult(httpResult);
  }

  private static final ApiResult toBooleanResult(ApiResult httpResult) {
    // component1 to component3 give the time data, the response and the exception, in that order.
    ApiTimeData apiTimeData = httpResult.component1();
    HttpResponse response = (HttpResponse) httpResult.component2();
    GalteviaException exception = httpResult.component3();
    // The flag is true only when a response exists and reports success; a null response or an
    // error status such as 404 gives false. The original exception is carried over either way.
    ApiResult booleanResult = new ApiResult(apiTimeData, Boolean.valueOf(response != null && response.isSuccessful()), exception);
    return booleanResult;
  }

  /**
   * Called from CreateUserMapper; repository and firebaseUserId must not be null, while the
   * incoming result is passed on without a check.
   */
  public static ApiResult mapCreateUserResult(UserRepository repository, String firebaseUserId, ApiResult it) {
    Intrinsics.checkNotNullParameter(repository, "this$0");
    Intrinsics.checkNotNullParameter(firebaseUserId, "$firebaseUserId");
    return parseCreateUserResult(repository, firebaseUserId, it);
  }

  private static final ApiResult parseCreateUserResult(UserRepository repository, String firebaseUserId, ApiResult apiResult) {
    ApiResult result;
    // a 409 (conflict) response is read like a successful one
    if (apiResult.getData() != null && (((HttpResponse)apiResult.getData()).isSuccessful() || ((HttpResponse)apiResult.getData()).getResponseCode() == 409)) {
      try {
        ApiTimeData apiTimeData = apiResult.getApiTimeData();
        UserId userId = repository.parseUserId(((HttpResponse)apiResult.getData()).getBody(), firebaseUserId);
        GalteviaException exception = apiResult.getException();
        // On success the result carries the parsed UserId together with any exception already in
        // the incoming result.
        ApiResult userResult = new ApiResult(apiTimeData, (Object)userId, (GalteviaException)exception);
        result = userResult;
      } catch (GalteviaException e) {
        ApiTimeData apiTimeData = apiResult.getApiTimeData();
        // An unparsable body gives a result with null data and the parsing exception, keeping the
        // time data.
        ApiResult errorResult = new ApiResult(apiTimeData, (Object)null, (GalteviaException)e);
        result = errorResult;
      }
    } else {
      ApiTimeData apiTimeData = apiResult.getApiTimeData();
      // For every other status, ErrorMapper derives the exception from the whole result, and the
      // data stays null.
      GalteviaException error = ErrorMapper.instance.toException(apiResult);
      ApiResult errorResult = new ApiResult(apiTimeData, (Object)null, (GalteviaException)error);
      result = errorResult;
    }
    return result;
  }

  /**
   * Expects {"payload":{"id":"..."}}; a missing payload or id throws JSONException, which is
   * reported as UA-01. With id 42 and firebaseId xyz, the result is UserId("42", "xyz").
   */
  private UserId parseUserId(String body, String firebaseId) throws GalteviaJSONParsingException {
    try {
      JSONObject root = JsonParser.INSTANCE.parseObject(body);

      JSONObject payload = root.getJSONObject("payload");
      Intrinsics.checkNotNullExpressionValue(payload, "root.getJSONObject(\"payload\")");

      String id = payload.getString("id");
      Intrinsics.checkNotNullExpressionValue(id, "payload.getString(\"id\")");
      UserId userId = new UserId(id, firebaseId);
      return userId;
    } catch (JSONException e) {
      throw new GalteviaJSONParsingException("UA-01", e);
    }
  }

  /**
   * Holds no members; the marker constructor only forwards to the private one.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
