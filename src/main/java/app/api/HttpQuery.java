package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.HttpResponse;

public interface HttpQuery {

    long getTimeout();

    public t8.l_2<ApiResult<HttpResponse>> get(String url);

    public t8.l_2<ApiResult<HttpResponse>> getWith(String headerName, String headerValue);

    /**
     * PastReportsRepository parses each emission from this call and merges them in order, so it
     * may emit more than once.
     */
    public t8.f_2<ApiResult<HttpResponse>> stream(String url);

    public t8.l_2<ApiResult<HttpResponse>> delete(String url);

    public t8.l_2<ApiResult<HttpResponse>> post(String url, String jsonBody);

    public t8.f_2<ApiResult<HttpResponse>> streamFrom(String url, long timeZone);

    public t8.l_2<ApiResult<HttpResponse>> head(String url);
}
