/*
 * Declares the billing contract and the immutable value types that flow through it. PurchaseState
 * pairs a billing response code with an optional Purchase, and ProductPaymentState records whether
 * a product is owned under which SKU and token. SubscriptionValidationResult can be folded
 * pairwise with mergeWith to combine several checks into one. Each type defines value equality and
 * a hashCode that matches it, so instances can be compared or used as keys.
 */
package app.billing;

import android.app.Activity;

import app.billing.ui.BillingFlowViewModel;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.Product;
import com.galtevia.data.Sku;
import com.galtevia.data.UserInformation;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Some calls return their value directly, as querySkus and getProductState do, while the observe
 * and launch methods return RxJava Observable or Single streams.
 */
public interface PurchaseRepository {

    /**
     * An immutable pair of a billing response code and the Purchase it refers to; the purchase may
     * be null.
     */
    final class PurchaseState {

        private final int billingResponse;
        private final Purchase purchase;

        public PurchaseState(int billingResponse, Purchase purchase) {
            this.billingResponse = billingResponse;
            this.purchase = purchase;
        }

        public final int getBillingResponse() {
            return this.billingResponse;
        }

        public final Purchase getPurchase() {

            return this.purchase;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof PurchaseState)) {
                return false;
            }
            PurchaseState purchaseState = (PurchaseState) object;
            // Equal when the codes match and both purchases are equal or both are null, as handled
            // by Intrinsics.areEqual.
            return this.billingResponse == purchaseState.billingResponse && Intrinsics.areEqual(this.purchase, purchaseState.purchase);
        }

        @Override
        public int hashCode() {
            // The code times 31, plus the purchase hash or 0. Example: response 1 with no purchase
            // gives 31.
            int result = this.billingResponse * 31;
            Purchase purchase = this.purchase;
            return result + (purchase == null ? 0 : purchase.hashCode());
        }

        @Override
        public String toString() {
            return "PurchaseState(billingResponse=" + this.billingResponse + ", purchase=" + this.purchase + ")";
        }
    }

    /**
     * An immutable ownership record for a product: a purchased flag plus the SKU and purchase
     * token. The SKU and token may be null.
     */
    final class ProductPaymentState {
        public static final Companion Companion = new Companion(null);
        /**
         * A shared instance meaning not purchased with no SKU and no token. It is returned by
         * getEmptyState and Companion.getEmpty, so callers reuse one object.
         */
        private static final ProductPaymentState EMPTY = new ProductPaymentState(false, null, null);
        private final boolean isPurchased;
        private final String sku;
        private final String purchaseToken;


        public ProductPaymentState(boolean isPurchased, String sku, String purchaseToken){
            this.isPurchased = isPurchased;
            this.sku = sku;
            this.purchaseToken = purchaseToken;
        }

        public static final ProductPaymentState getEmptyState() {
            return EMPTY;
        }

        public final boolean isPurchased() {
            return this.isPurchased;
        }

        /**
         * Returns the SKU, the same value as getSkuCopy; both accessors hand back the stored
         * reference.
         */
        public final String component2() {
            return this.sku;
        }

        public final String getPurchaseToken() {
            return this.purchaseToken;
        }

        public final String getSkuCopy() {

            return this.sku;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof ProductPaymentState)) {
                return false;
            }
            ProductPaymentState productPaymentState = (ProductPaymentState) object;
            // All three fields must match. The SKU and token compare with null-safe equality, so
            // two empty states are equal.
            return this.isPurchased == productPaymentState.isPurchased && Intrinsics.areEqual(this.sku, productPaymentState.sku) && Intrinsics.areEqual(this.purchaseToken, productPaymentState.purchaseToken);
        }

        public final boolean component1() {
            return this.isPurchased;
        }

        @Override
        public int hashCode() {
            // Hashes fields in the order flag, SKU, token, multiplying by 31 between steps.
            // Example: purchased with null SKU and null token gives (1*31 + 0)*31 + 0 = 961.
            int result = (this.isPurchased ? 1 : 0) * 31 ;
            String sku = this.sku;

            int lastHash = (sku == null) ? 0 : sku.hashCode();
            result = (result + lastHash) * 31;
            return  result + (this.purchaseToken == null ? 0 : this.purchaseToken.hashCode());
        }

        @Override
        public String toString() {
            boolean isPurchased = this.isPurchased;
            String sku = this.sku;
            String purchaseToken = this.purchaseToken;
            return "ProductPaymentState(isPurchased=" + isPurchased + ", sku=" + sku + ", purchaseToken=" + purchaseToken + ")";
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Another route to the shared EMPTY instance, for callers that reach statics through
             * Companion.
             */
            public final ProductPaymentState getEmpty() {
                return ProductPaymentState.getEmptyState();
            }
        }

    }


    /**
     * The outcome of a subscription check: validity, an optional error, an optional previous user
     * and the product it concerns.
     */
    final class SubscriptionValidationResult {

        private final boolean isValid;
        private final GalteviaException galteviaException;
        private final UserInformation previousUser;
        private final Product product;

        public SubscriptionValidationResult(boolean isValid, GalteviaException galteviaException, UserInformation previousUser, Product product) {
            this.isValid = isValid;
            this.galteviaException = galteviaException;
            this.previousUser = previousUser;
            this.product = product;
        }

        public final UserInformation getPreviousUser() {
            return this.previousUser;
        }

        public final Product getProduct() {
            return this.product;
        }

        public final GalteviaException getGalteviaException() {
            return this.galteviaException;
        }

        public final boolean isValid() {
            return this.isValid;
        }

        /**
         * Combines two results without changing either. The merge is valid only if both are valid;
         * the other's error and previous user win when non-null, and the product always comes from
         * this one. Example: this (true, null, u1, P) merged with other (false, e, null, Q) gives
         * (false, e, u1, P).
         */
        public final SubscriptionValidationResult mergeWith(SubscriptionValidationResult result) {
            Intrinsics.checkNotNullParameter(result, "other");
            boolean componentIsValid = this.isValid && result.isValid;
            GalteviaException componentGalteviaExcetption = result.galteviaException  != null ? result.galteviaException: this.galteviaException;
            UserInformation componentPreviousUser = result.previousUser  != null ? result.previousUser: this.previousUser;
            Product componentProduct =  this.product;
            return new SubscriptionValidationResult(componentIsValid, componentGalteviaExcetption, componentPreviousUser, componentProduct);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof SubscriptionValidationResult)) {
                return false;
            }
            SubscriptionValidationResult result = (SubscriptionValidationResult) object;
            // The product is compared by reference, while the error and previous user use
            // null-safe equality.
            return this.isValid == result.isValid && Intrinsics.areEqual((Object) this.galteviaException, (Object) result.galteviaException) && Intrinsics.areEqual(this.previousUser, result.previousUser) && this.product == result.product;
        }

        @Override
        public int hashCode() {
            // Hashes fields in the order isValid, exception, previous user, product, multiplying
            // by 31 between steps and using 0 for nulls.
            int returnIsValid = (this.isValid ? 1 : 0) * 31;
            int returnGalteviaException = (returnIsValid + (this.galteviaException == null ? 0 : this.galteviaException.hashCode())) * 31;
            int returnPreviousUser = (returnGalteviaException + (this.previousUser == null ? 0 : this.previousUser.hashCode())) * 31;

            return returnPreviousUser + (this.product == null ? 0 : this.product.hashCode());
        }

        @Override
        public String toString() {
            boolean valid = this.isValid;
            GalteviaException Exception = this.galteviaException;
            UserInformation userInformation = this.previousUser;
            Product product = this.product;
            return "SubscriptionValidationResult(isValid=" + valid + ", galteviaException=" + Exception + ", previousUser=" + userInformation + ", product=" + product + ")";
        }
    }

    /**
     * Returns its ApiResult directly, not wrapped in an Observable or Single.
     */
    ApiResult<List<Sku>> querySkus(Product product);

    /**
     * Returns a state value directly, while observeProductState and observeProductPaymentState
     * deliver states as a stream.
     */
    ProductPaymentState getProductState(Product product);

    Observable<ProductPaymentState> observeProductState(Product product);

    /**
     * Needs an Activity to start the flow, and reports progress as PurchaseState values.
     */
    Observable<PurchaseState> launchPurchaseFlow(SkuDetails skuDetails, BillingFlowViewModel.PurchaseInfo purchaseInfo, Activity activity);

    /**
     * The refresh flag is passed through to the check; the result arrives as a single
     * SubscriptionValidationResult.
     */
    Single<SubscriptionValidationResult> observeSubscriptionValidation(boolean refresh);

    Observable<PurchaseState> launchSubscriptionFlow(SkuDetails skuDetails, BillingFlowViewModel.PurchaseInfo purchaseInfo, Activity activity);

    void refresh();

    Observable<ProductPaymentState> observeProductPaymentState(Product product);
}
