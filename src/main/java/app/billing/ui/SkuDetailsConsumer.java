/*
 * Casts each value passed to a() to ForecastMapV3Data and forwards it with the captured fragment
 * to FragmentBillingChooseSku.reportBillingError; a value of another type fails the cast.
 */
package app.billing.ui;

import app.data.ForecastMapV3Data;

import com.galtevia.billing.FragmentBillingChooseSku;

public final class SkuDetailsConsumer implements w8.e_2 {
    public final FragmentBillingChooseSku fragment;

    public SkuDetailsConsumer(FragmentBillingChooseSku fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object o) {
        FragmentBillingChooseSku.reportBillingError(this.fragment, (ForecastMapV3Data) o);
    }
}
