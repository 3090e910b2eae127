/*
 * Wraps an ActivityBilling so that a() answers with ActivityBilling.isConditionMet for the
 * activity captured at construction.
 */
package app.billing.ui;

import com.galtevia.billing.ActivityBilling;

public final class ActivityBillingCondition implements z0.b_2.c_2 {
    public final ActivityBilling activity;

    public ActivityBillingCondition(ActivityBilling activity) {
        this.activity = activity;
    }

    @Override
    public final boolean a() {
        return ActivityBilling.isConditionMet(this.activity);
    }
}
