/*
 * RxJava Function that hands a subscription validation result and the captured user id to
 * AccountSignOutService.accessBuildAccountResult; any other input type fails the cast.
 */
package app.forecast;

import app.billing.PurchaseRepository;
import com.galtevia.data.UserId;
import io.reactivex.rxjava3.functions.Function;

public final class AlertStatusMapper implements Function {
    public final UserId userId;

    public AlertStatusMapper(UserId userId) {
        this.userId = userId;
    }

    @Override
    public final Object apply(Object validationResult) {
        return AccountSignOutService.accessBuildAccountResult(this.userId, (PurchaseRepository.SubscriptionValidationResult) validationResult);
    }
}
