/*
 * Adapts ApiClient.filterCachedResult into a single-method function object. The time, client and
 * key are fixed at construction, and each incoming ApiResult is passed through that call.
 */
package app.api;

import com.galtevia.data.ApiResult;

public final class ResultMapper implements w8.l_2 {
    public final long time;
    public final ApiClient apiClient;
    public final String key;

    public ResultMapper(long time, ApiClient apiClient, String key) {
        this.time = time;
        this.apiClient = apiClient;
        this.key = key;
    }

    @Override
    public final Object a(Object obj) {
        return ApiClient.filterCachedResult(this.time, this.apiClient, this.key, (ApiResult) obj);
    }
}
