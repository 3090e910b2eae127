package app.forecast;

import com.galtevia.data.ApiResult;

// Lambda-generated wrapper
public final class ApiResultForwarderA implements w8.e_2 {
    public final AccountSignOutService forecastResult;

    public ApiResultForwarderA(AccountSignOutService forecastResult) {
        this.forecastResult = forecastResult;
    }

    /**
     * Hands each result to AccountSignOutService.onDeleteResult for the held service.
     */
    @Override
    public final void a(Object p0) {
        AccountSignOutService.onDeleteResult(forecastResult, (ApiResult) p0);
    }
}
