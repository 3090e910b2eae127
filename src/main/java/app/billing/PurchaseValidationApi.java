package app.billing;

import com.galtevia.data.ApiResult;
import com.galtevia.data.ValidationResult;
import io.reactivex.rxjava3.core.Single;

/**
 * Interface for validation of purchases by their SKU and purchase token.
 */
public interface PurchaseValidationApi {

    /**
     * Check if a given set of SKU and purchase token is valid.
     *
     * @param sku the SKU of a purchase to check
     * @param purchaseToken the purchase token of this purchase
     * @param forceRefresh skip a cached result if true
     *
     * @return a Single emitting the ApiResult of the validation
     */
    Single<ApiResult<ValidationResult>> validatePurchaseToken(String sku, String purchaseToken, boolean forceRefresh);

}
