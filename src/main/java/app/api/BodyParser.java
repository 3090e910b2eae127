/*
 * Turns raw HTTP results into typed results. A subclass supplies parseBody, and mapFlowable (for
 * an Observable) or mapObservable (for a Single) applies it to each emitted ApiResult of
 * HttpResponse. Each emission goes through a static converter that keeps the ApiTimeData and
 * parses the body only when a response is present and successful. Otherwise it asks ErrorMapper
 * for an exception. HTTP failures and GalteviaJSONParsingException therefore reach callers as
 * error ApiResults, not as stream errors.
 */
package app.api;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.HttpResponse;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import kotlin.jvm.internal.Intrinsics;

public abstract class BodyParser<T> {

    public static ApiResult mapHttpResult(BodyParser bodyParser, ApiResult apiResult) {
        return convertResult(bodyParser, apiResult);
    }

    public static ApiResult mapHttpResultAlt(BodyParser bodyParser, ApiResult apiResult) {
        return convertResultAlt(bodyParser, apiResult);
    }

    /**
     * Same steps as convertResult. It is reached from the Single path through mapHttpResultAlt.
     */
    private static final ApiResult convertResultAlt(BodyParser bp, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(bp, "this$0");
        if (apiResult.getData() != null && ((HttpResponse) apiResult.getData()).isSuccessful()) {
            try {
                return ApiResult.Companion.success(apiResult.getApiTimeData(), bp.parseBody(((HttpResponse) apiResult.getData()).getBody(), apiResult.getApiTimeData()));
            } catch (GalteviaJSONParsingException e) {
                return ApiResult.Companion.error(e);
            }
        }
        return ApiResult.Companion.error(ErrorMapper.instance.toException(apiResult));
    }

    private static final ApiResult convertResult(BodyParser bp, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(bp, "this$0");
        // Parsing needs both a non-null data object and a successful flag. A null data or an
        // unsuccessful response skips parsing, and ErrorMapper builds the error from the whole
        // result.
        if (apiResult.getData() != null && ((HttpResponse) apiResult.getData()).isSuccessful()) {
            try {
                // The parsed value is paired with the incoming ApiTimeData, so timing information
                // survives the mapping.
                return ApiResult.Companion.success(apiResult.getApiTimeData(), bp.parseBody(((HttpResponse) apiResult.getData()).getBody(), apiResult.getApiTimeData()));
            } catch (GalteviaJSONParsingException e) {
                // Only GalteviaJSONParsingException becomes an error result here. Any other
                // exception from parseBody escapes the map call and ends the Rx stream with
                // onError.
                return ApiResult.Companion.error(e);
            }
        }
        return ApiResult.Companion.error(ErrorMapper.instance.toException(apiResult));
    }

    /**
     * Must throw GalteviaJSONParsingException on bad input; other exceptions are not caught by
     * the converters.
     */
    protected abstract T parseBody(String body, ApiTimeData apiTimeData) throws GalteviaJSONParsingException;

    public final Observable<ApiResult<T>> mapFlowable(Observable<ApiResult<HttpResponse>> httpResponse) {
        Intrinsics.checkNotNullParameter(httpResponse, "httpResponse");
        // The lambda passes this, so the subclass's parseBody runs once per emitted result.
        Observable mapped = httpResponse.map(httpResult -> mapHttpResult(this, (ApiResult) httpResult));
        Intrinsics.checkNotNullExpressionValue(mapped, "httpResponse.map { httpR\u2026on(httpResult))\n        }");
        return mapped;
    }

    public final Single<ApiResult<T>> mapObservable(Single<ApiResult<HttpResponse>> httpResponse) {
        Intrinsics.checkNotNullParameter(httpResponse, "httpResponse");
        Single mapped = httpResponse.map(httpResult -> mapHttpResultAlt(this, (ApiResult) httpResult));
        Intrinsics.checkNotNullExpressionValue(mapped, "httpResponse.map { httpR\u2026(httpResult))\n\n\n        }");
        return mapped;
    }
}
