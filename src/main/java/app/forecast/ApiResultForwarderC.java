package app.forecast;

import com.galtevia.data.ApiResult;

// Lambda-generated wrapper
public final class ApiResultForwarderC implements w8.e_2 {
    public final AccountSignOutService service;

    public ApiResultForwarderC(AccountSignOutService service) {
        this.service = service;
    }

    /**
     * Passes each device-token deletion result to the held service's onDeviceTokensDeleted.
     */
    @Override
    public final void a(Object p0) {
        AccountSignOutService.onDeviceTokensDeleted(service, (ApiResult) p0);
    }
}
