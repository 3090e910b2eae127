package app.forecast;

// Lambda-generated wrapper
public final class ApiResultForwarderE implements w8.e_2 {
    public final AccountSignOutService service;

    public ApiResultForwarderE(AccountSignOutService service) {
        this.service = service;
    }

    /**
     * Hands each failed login result to onPurchaseFailure of the held service.
     */
    @Override
    public final void a(Object p0) {
        AccountSignOutService.onPurchaseFailure(service, (UserSession.LoginResult) p0);
    }
}
