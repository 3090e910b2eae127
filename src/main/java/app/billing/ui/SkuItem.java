package app.billing.ui;

import com.android.billingclient.api.SkuDetails;

/**
 * One row of the SKU list: the store's details of a SKU, whether the user owns it, and whether
 * remote config flags it to be shown.
 */
public final class SkuItem {
    private final SkuDetails skuDetails;
    private final boolean isPurchased;
    private final boolean isVisibleOnUi;

    public SkuItem(SkuDetails skuDetails, boolean isPurchased, boolean isVisibleOnUi) {
        this.skuDetails = skuDetails;
        this.isPurchased = isPurchased;
        this.isVisibleOnUi = isVisibleOnUi;
    }

    public final SkuDetails getSkuDetails() {
        return this.skuDetails;
    }

    public final boolean isPurchased() {
        return this.isPurchased;
    }

    public final boolean isVisibleOnUi() {
        return this.isVisibleOnUi;
    }
}
