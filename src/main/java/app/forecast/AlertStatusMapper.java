package app.forecast;

import app.billing.PurchaseRepository;
import com.galtevia.data.UserId;

public final class AlertStatusMapper implements w8.l_2 {
    public final UserId userId;

    public AlertStatusMapper(UserId userId) {
        this.userId = userId;
    }

    /**
     * Turns a subscription validation result into an account result for the user fixed at
     * construction.
     */
    @Override
    public final Object a(Object validationResult) {
        return AccountSignOutService.toAccountResult(this.userId, (PurchaseRepository.SubscriptionValidationResult) validationResult);
    }
}
