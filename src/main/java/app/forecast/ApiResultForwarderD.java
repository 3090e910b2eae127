package app.forecast;

// Lambda-generated wrapper
public final class ApiResultForwarderD implements w8.e_2 {
    public final AccountSignOutService service;

    public ApiResultForwarderD(AccountSignOutService service) {
        this.service = service;
    }

    /**
     * Hands each login result to the held service's onPurchaseResult.
     */
    @Override
    public final void a(Object p0) {
        AccountSignOutService.onPurchaseResult(service, (UserSession.LoginResult) p0);
    }
}
