/*
 * Holds the state of one billing flow across configuration changes: the chosen product, its tier,
 * the SKU details and two purchase lists. selectProduct sets product, plus and tier together and
 * must run before getProduct, getTier or isPlus report anything useful; until then product is
 * null, tier is 0 and plus is false. The purchase lists are created once and handed out directly,
 * so callers fill and read the same instances.
 */
package app.billing.ui;

import com.android.billingclient.api.SkuDetails;
import com.galtevia.data.Product;

import java.util.ArrayList;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BillingFlowViewModel extends androidx.lifecycle.ViewModel {
    private boolean plus;
    /**
     * BillingViewHelper.showExplainView reads this list and shows an explanation only while it is
     * empty.
     */
    private final ArrayList<PurchaseInfo> purchases;
    private final ArrayList<PurchaseInfo> purchaseHistory;
    private Product product;
    private SkuDetails skuDetails;
    private int tier;

    static {
        new Companion(null);
    }

    public BillingFlowViewModel(){
        super();
        this.purchases = new ArrayList<PurchaseInfo>();
        this.purchaseHistory = new ArrayList<PurchaseInfo>();
    }

    private final boolean isPlusProduct() {
        return this.product == Product.PLUS;
    }

    public final int getTier() {
        return this.tier;
    }

    public final Product getProduct() {
        return this.product;
    }

    public final ArrayList<PurchaseInfo> getPurchases() {
        return this.purchases;
    }

    public final ArrayList<PurchaseInfo> getPurchaseHistory() {
        return this.purchaseHistory;
    }

    public final SkuDetails getSkuDetails() {
        return this.skuDetails;
    }

    public final boolean isPlus() {
        return this.plus;
    }

    public final void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    /**
     * The stored plus flag comes from the product alone, while the plus argument only picks the
     * tier for PLUS. For example, selectProduct(PLUS, true) gives plus true and tier 2, (PLUS,
     * false) gives plus true and tier 3, and (ADFREE, true) gives plus false and tier 1.
     */
    public final void selectProduct(Product product, boolean plus) {
        Intrinsics.checkNotNullParameter(product, "product");
        this.product = product;
        this.plus = product == Product.PLUS;
        if (this.isPlusProduct()) {
            this.tier = (plus ? 2 : 3);
        } else {
            this.tier = 1;
        }
    }

    public final static class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Value pair of a SKU and its purchase token; both must be non-null, and equality and hashing
     * cover both fields.
     */
    public static final class PurchaseInfo {
        private final String sku;
        private final String purchaseToken;

        public PurchaseInfo(String sku, String purchaseToken) {
            Intrinsics.checkNotNullParameter(sku, "sku");
            Intrinsics.checkNotNullParameter(purchaseToken, "purchaseToken");
            this.sku = sku;
            this.purchaseToken = purchaseToken;
        }

        public final String getPurchaseToken() {
            return this.purchaseToken;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof BillingFlowViewModel.PurchaseInfo)) {
                return false;
            } else {
                BillingFlowViewModel.PurchaseInfo purchase = (BillingFlowViewModel.PurchaseInfo) other;
                if (!Intrinsics.areEqual(this.sku, purchase.sku)) {
                    return false;
                } else if (Intrinsics.areEqual(this.purchaseToken, purchase.purchaseToken)) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        public int hashCode() {
            return sku.hashCode() * 31 + purchaseToken.hashCode();
        }

        public String toString() {
            String sku = this.sku;
            return "PurchaseInfo(sku=" + sku + ", purchaseToken=" + this.purchaseToken + ")";
        }
    }
}
