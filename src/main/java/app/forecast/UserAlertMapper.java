package app.forecast;

import com.galtevia.data.UserId;

public final class UserAlertMapper implements w8.l_2 {
    public final AccountSignOutService service;

    public UserAlertMapper(AccountSignOutService accountSignOutService) {
        this.service = accountSignOutService;
    }

    /**
     * Each incoming UserId is checked through checkPaymentForUser on the held sign-out service.
     */
    @Override
    public final Object a(Object userId) {
        return AccountSignOutService.checkPaymentForUser(this.service, (UserId) userId);
    }
}
