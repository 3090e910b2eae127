package app.api;

import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.HttpResponse;

/**
 * Turns an ApiResult holding an HttpResponse into an ApiResult holding the parsed body. The
 * subclass supplies parseBody.
 */
public abstract class BodyParser<T> {

    public static ApiResult mapHttpResult(BodyParser bodyParser, ApiResult apiResult) {
        return convertResult(bodyParser, apiResult);
    }

    public static ApiResult mapHttpResultAlt(BodyParser bodyParser, ApiResult apiResult) {
        return convertResultAlt(bodyParser, apiResult);
    }

    private static final ApiResult convertResultAlt(BodyParser bp, ApiResult apiResult) {
        aa.l_2.e(bp, "this$0");
        // A parsed value is produced only when a response exists and reports success. Anything
        // else becomes an error from ErrorMapper.
        if (apiResult.getData() != null && ((HttpResponse) apiResult.getData()).isSuccessful()) {
            try {
                return ApiResult.Companion.success(apiResult.getApiTimeData(), bp.parseBody(((HttpResponse) apiResult.getData()).getBody(), apiResult.getApiTimeData()));
            } catch (GalteviaJSONParsingException e) {
                return ApiResult.Companion.error(e);
            }
        }
        return ApiResult.Companion.error(ErrorMapper.instance.toException(apiResult));
    }

    /**
     * Same rules as convertResultAlt; mapFlowable uses this one.
     */
    private static final ApiResult convertResult(BodyParser bp, ApiResult apiResult) {
        aa.l_2.e(bp, "this$0");
        if (apiResult.getData() != null && ((HttpResponse) apiResult.getData()).isSuccessful()) {
            try {
                return ApiResult.Companion.success(apiResult.getApiTimeData(), bp.parseBody(((HttpResponse) apiResult.getData()).getBody(), apiResult.getApiTimeData()));
            } catch (GalteviaJSONParsingException e) {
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

    public final t8.f_2<ApiResult<T>> mapFlowable(t8.f_2<ApiResult<HttpResponse>> httpResponse) {
        aa.l_2.e(httpResponse, "httpResponse");
        t8.f_2 mapped = httpResponse.T(httpResult -> mapHttpResult(this, (ApiResult) httpResult));
        aa.l_2.d(mapped, "httpResponse.map { httpR\u2026on(httpResult))\n        }");
        return mapped;
    }

    public final t8.l_2<ApiResult<T>> mapObservable(t8.l_2<ApiResult<HttpResponse>> httpResponse) {
        aa.l_2.e(httpResponse, "httpResponse");
        t8.l_2 mapped = httpResponse.m(httpResult -> mapHttpResultAlt(this, (ApiResult) httpResult));
        aa.l_2.d(mapped, "httpResponse.map { httpR\u2026(httpResult))\n\n\n        }");
        return mapped;
    }
}
