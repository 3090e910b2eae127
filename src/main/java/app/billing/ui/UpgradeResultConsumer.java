/*
 * Consumer that sends each received ForecastMapV2Data value to the upgrade fragment's static
 * onSubscriptionStateLoaded method.
 */
package app.billing.ui;

import app.map.ForecastMapV2Data;

import com.galtevia.billing.FragmentUpgrade;

public final class UpgradeResultConsumer implements w8.e_2 {
    public final FragmentUpgrade f$0;

    public UpgradeResultConsumer(FragmentUpgrade fragmentUpgrade) {
        this.f$0 = fragmentUpgrade;
    }

    @Override
    public final void a(Object obj) {
        // The input is cast to ForecastMapV2Data, so a value of another type fails here.
        FragmentUpgrade.onSubscriptionStateLoaded(this.f$0, (ForecastMapV2Data) obj);
    }
}
