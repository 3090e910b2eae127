package app.forecast;

import com.galtevia.data.ApiResult;

// Lambda-generated wrapper
public final class ApiResultForwarderB implements w8.e_2 {
    public final AlertConfigRepository stationResult;

    public ApiResultForwarderB(AlertConfigRepository stationResult) {
        this.stationResult = stationResult;
    }

    /**
     * Hands each result to AlertConfigRepository.storeCachedResult for the held repository.
     */
    @Override
    public final void a(Object p0) {
        AlertConfigRepository.storeCachedResult(stationResult, (ApiResult) p0);
    }
}
