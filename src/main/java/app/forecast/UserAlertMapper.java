/*
 * Function that casts its input to UserId and returns AccountSignOutService.accessPurchaseForUser
 * for it and the captured service.
 */
package app.forecast;

import com.galtevia.data.UserId;
import io.reactivex.rxjava3.functions.Function;

public final class UserAlertMapper implements Function {
    public final AccountSignOutService service;

    public UserAlertMapper(AccountSignOutService accountSignOutService) {
        this.service = accountSignOutService;
    }

    @Override
    public final Object apply(Object userId) {
        return AccountSignOutService.accessPurchaseForUser(this.service, (UserId) userId);
    }
}
