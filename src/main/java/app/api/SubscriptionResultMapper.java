/*
 * RxJava Function that passes each HTTP ApiResult from a validation post, with the validator
 * captured at construction, to GooglePlayPurchaseValidator.mapValidationResponse.
 */
package app.api;

import com.galtevia.data.ApiResult;

import io.reactivex.rxjava3.functions.Function;

public final class SubscriptionResultMapper implements Function {
    public final GooglePlayPurchaseValidator validator;

    public SubscriptionResultMapper(GooglePlayPurchaseValidator validator) {
        this.validator = validator;
    }

    @Override
    public final Object apply(Object response) {
        return GooglePlayPurchaseValidator.mapValidationResponse(this.validator, (ApiResult) response);
    }
}
