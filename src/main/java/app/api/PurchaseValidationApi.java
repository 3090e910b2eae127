/*
 * Contract for checking Google Play purchases: subscriptions are checked for a given user, one-off
 * purchases by SKU and token alone.
 */
package app.api;

import com.galtevia.data.ApiResult;
import com.galtevia.data.UserId;
import com.galtevia.data.ValidationResult;

import io.reactivex.rxjava3.core.Single;

public interface PurchaseValidationApi {
    Single<ApiResult<ValidationResult>> validateSubscription(String sku, String purchaseToken, UserId userId);

    Single<ApiResult<ValidationResult>> validatePurchase(String sku, String purchaseToken);
}
