/*
 * Generic client that syncs one kind of per-user data with a server endpoint over HTTP. fetch
 * fills the URL template with the user ID, issues a GET and passes the body to the subclass's
 * parseResponse through a BodyParser. push writes the change time and optional checksum into JSON,
 * lets the subclass's enrichJson add its own fields, PUTs the result to the same URL and turns the
 * reply into a SyncPushResult via mapResult. Subclasses supply only the template and these two
 * JSON hooks.
 */
package sync;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.api.exception.GalteviaUnexpectedErrorException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.HttpResponse;
import com.galtevia.data.SyncDataWrapper;
import com.galtevia.data.UserId;

import app.api.BodyParser;
import app.api.ErrorMapper;
import app.api.HttpQuery;
import app.api.Rfc3339Utils;
import app.api.UrlBuilder;

import json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Single;

public abstract class BaseSync<T> implements SyncRepository<T> {
    private final HttpQuery httpQuery;
    private final String urlTemplate;
    private final BodyParser<SyncDataWrapper<T>> parser;

    static {
        new Defaults(null);
    }

    public BaseSync(HttpQuery httpQuery, String urlTemplate) {
        Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
        Intrinsics.checkNotNullParameter(urlTemplate, "urlTemplate");
        this.httpQuery = httpQuery;
        this.urlTemplate = urlTemplate;
        // Built once per instance; parseBody ignores the timing data and hands the raw body to the
        // subclass's parseResponse, letting its GalteviaJSONParsingException pass on.
        this.parser = new BodyParser<SyncDataWrapper<T>>() {
            @Override
            protected SyncDataWrapper<T> parseBody(String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException {
                Intrinsics.checkNotNullParameter(body, "body");
                Intrinsics.checkNotNullParameter(apiTimeData, "apiTimeData");
                return BaseSync.this.parseResponse(body);
            }
        };
    }

    private final String buildUrl(UserId userId) {
        return UrlBuilder.INSTANCE.formatPath(this.urlTemplate, userId);
    }

    public abstract SyncDataWrapper<T> parseResponse(String body) throws GalteviaJSONParsingException;

    public abstract JSONObject enrichJson(T localData, JSONObject json) throws JSONException;

    /**
     * Reads the push reply. The "payload" object is required, and a missing one or invalid JSON
     * becomes a GalteviaJSONParsingException with code UA-01. needsRefresh defaults to false when
     * absent, and a missing sync_checksum does not fail the parse.
     */
    private final SyncPushResult parseChecksumResult(String body, int responseCode) throws GalteviaJSONParsingException {
        String checksum;
        try {
            JSONObject root = JsonParser.INSTANCE.parseObject(body);
            JSONObject payload = root.getJSONObject("payload");
            Intrinsics.checkNotNullExpressionValue(payload, "root.getJSONObject(JSON_FIELD_PAYLOAD)");
            boolean needsRefresh = payload.optBoolean("needsRefresh", false);

            // A 409 response always asks for a refresh
            if (responseCode == 409) {
                needsRefresh = true;
            }

            checksum = payload.optString("sync_checksum");
            return new SyncPushResult(checksum, needsRefresh);
        } catch (JSONException e) {
            throw new GalteviaJSONParsingException("UA-01", e);
        }
    }

    @Override
    public Single<ApiResult<SyncDataWrapper<T>>> fetch(UserId userId) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        String url = buildUrl(userId);
        // The GET result goes through the shared parser, so the response body ends up in the
        // subclass's parseResponse.
        return this.parser.mapObservable(this.httpQuery.getFromNetwork(url));
    }

    @Override
    public Single<ApiResult<SyncPushResult>> push(SyncDataWrapper<T> localData, UserId userId) {
        Intrinsics.checkNotNullParameter(localData, "localData");
        Intrinsics.checkNotNullParameter(userId, "userId");
        // Without data nothing is sent: the method returns an immediate error result with code
        // SA_02 instead of calling the server.
        T data = localData.getData();
        if (data != null) {
            Single result;
            try {
                Rfc3339Utils dateUtils = Rfc3339Utils.instance;
                JSONObject putBody = new JSONObject();
                // ch_at carries the local change time formatted as RFC 3339, the same format that
                // parseResponse implementations read back.
                putBody.put("ch_at", dateUtils.formatDateTime(localData.getChangedAt()));
                // The checksum is left out when absent instead of being written as null.
                if (localData.getChecksum() != null) {
                    putBody.put("sync_checksum", localData.getChecksum());
                }

                Intrinsics.checkNotNullExpressionValue(putBody, "putBody");

                // enrichJson adds the subclass's payload to this same object, so its keys sit
                // beside ch_at and sync_checksum.
                String body = this.enrichJson(data, putBody).toString();
                Intrinsics.checkNotNullExpressionValue(body, "enrichPutJSON(data, putBody).toString()");
                String url = this.buildUrl(userId);
                result = this.httpQuery.put(url, body)
                        .map(new ApiResultMapper(this));

                Intrinsics.checkNotNullExpressionValue(result, "httpQuery.doPut(url, jso\u2026     }\n\n                }");
                return result;
            } catch (JSONException e) {
                ApiResult error = ApiResult.Companion.error(new GalteviaUnexpectedErrorException("SA_01", e));

                result = Single.just(error);
                Intrinsics.checkNotNullExpressionValue(result, "just(ApiResult.error(Win\u2026ception(ERROR_SA_01, e)))");
                return result;
            }
        } else {
            Single noDataResult = Single.just(ApiResult.Companion.error(new GalteviaUnexpectedErrorException("SA_02", null)));
            Intrinsics.checkNotNullExpressionValue(noDataResult, "just(ApiResult.error(Win\u2026tion(ERROR_SA_02, null)))");
            return noDataResult;
        }
    }

    /**
     * Static so that ApiResultMapper can reach the private parseChecksumResult through its owner.
     * A successful response or a 409 is parsed; for example, a 409 whose payload is
     * {"needsRefresh":false,"sync_checksum":"abc"} yields SyncPushResult("abc", true). A parse
     * failure returns an ApiResult with no data and that exception, keeping the timing data.
     */
    public static ApiResult mapResult(BaseSync owner, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        HttpResponse response = (HttpResponse) apiResult.getData();
        if (response != null && (response.isSuccessful() || response.getResponseCode() == 409)) {
            try {
                return ApiResult.Companion.success(apiResult.getApiTimeData(),
                        owner.parseChecksumResult(response.getBody(), response.getResponseCode()));
            } catch (GalteviaJSONParsingException e) {
                ApiTimeData apiTimeData = apiResult.getApiTimeData();
                return new ApiResult<>(apiTimeData, null, e);
            }
        }
        // A null response or any other status code is converted to an exception by ErrorMapper,
        // again keeping the timing data.
        ApiTimeData apiTimeData = apiResult.getApiTimeData();
        Intrinsics.checkNotNullExpressionValue(apiResult, "apiResult");
        GalteviaException error = ErrorMapper.instance.toException(apiResult);
        return new ApiResult<>(apiTimeData, null, error);
    }

    public static final class Defaults {
        private Defaults() {
        }

        public Defaults(DefaultConstructorMarker marker) {
            this();
        }
    }
}
