/*
 * Abstracts HTTP access behind Rx types: get, put, post, delete and the network-only get each
 * yield one ApiResult-wrapped response, while the two stream methods may emit several responses
 * for one URL.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.HttpResponse;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public interface HttpQuery {

    long getTimeout();

    public Single<ApiResult<HttpResponse>> get(String url);

    public Single<ApiResult<HttpResponse>> put(String url, String jsonBody);

    public Observable<ApiResult<HttpResponse>> stream(String url);

    public Single<ApiResult<HttpResponse>> getFromNetwork(String url);

    public Single<ApiResult<HttpResponse>> post(String url, String jsonBody);

    /**
     * minLastModified is an epoch-style long passed through to the implementation alongside the
     * URL.
     */
    public Observable<ApiResult<HttpResponse>> streamFrom(String url, long minLastModified);

    public Single<ApiResult<HttpResponse>> delete(String url);
}
