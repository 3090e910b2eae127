/*
 * Navigation listener that hands every destination change, with the controller, the new
 * destination and its arguments bundle, to the static ActivityBilling.handleDestinationChanged for
 * the captured activity.
 */
package app.billing.ui;

import android.os.Bundle;

import androidx.navigation.NavController;

import com.galtevia.billing.ActivityBilling;

public final class BillingNavListener implements NavController.OnDestinationChangedListener {
    public final ActivityBilling activity;

    public BillingNavListener(ActivityBilling activity) {
        this.activity = activity;
    }

    @Override
    public final void onDestinationChanged(NavController controller, androidx.navigation.NavDestination destination, Bundle bundle) {
        ActivityBilling.handleDestinationChanged(this.activity, controller, destination, bundle);
    }
}
