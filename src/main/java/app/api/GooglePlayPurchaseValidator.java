/*
 * Validates Google Play subscriptions and one-off purchases against the backend. Both public
 * methods build a path and call postValidation, which posts a small JSON body through HttpQuery.
 * The response goes through SubscriptionResultMapper into handleResponse. That method turns the
 * HTTP status and body into an ApiResult holding either a parsed ValidationResult or an error.
 * Parsing failures are returned as error results rather than thrown, so the Single itself still
 * succeeds.
 */
package app.api;

import com.galtevia.api.exception.GalteviaException;
import com.galtevia.api.exception.GalteviaJSONParsingException;
import com.galtevia.api.exception.GalteviaWrongAssociatedUserException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.ApiTimeData;
import com.galtevia.data.HttpResponse;
import com.galtevia.data.Product;
import com.galtevia.data.UserId;
import com.galtevia.data.UserInformation;
import com.galtevia.data.ValidationResult;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import json.JsonParser;
import io.reactivex.rxjava3.core.Single;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class GooglePlayPurchaseValidator implements PurchaseValidationApi {
    private final HttpQuery httpQuery;

    public static final class ConstructorAccess {
        private ConstructorAccess() {
        }

        public ConstructorAccess(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new ConstructorAccess(null);
    }

    public GooglePlayPurchaseValidator(HttpQuery httpQuery) {
        Intrinsics.checkNotNullParameter(httpQuery, "httpQuery");
        this.httpQuery = httpQuery;
    }

    /**
     * exp_at and active are required, because getString and getBoolean throw on missing keys. pid,
     * u_cncl_date, cncl_rsn and prev_owner are optional. Any JSON or date failure is wrapped as a
     * GalteviaJSONParsingException.
     */
    private final ValidationResult parseValidationResult(String body) throws GalteviaJSONParsingException {
        try {
            JSONObject json = JsonParser.INSTANCE.parseObject(body);
            String expiresString = json.getString("exp_at");
            Rfc3339Utils dateUtils = Rfc3339Utils.instance;
            Intrinsics.checkNotNullExpressionValue(expiresString, "expiresString");
            long expiresAt = dateUtils.parseDateTime(expiresString);
            boolean active = json.getBoolean("active");
            String productId = json.optString("pid");
            Product product = Product.Companion.getInstance(productId);
            String cancellationDateString = json.optString("u_cncl_date");
            Intrinsics.checkNotNullExpressionValue(cancellationDateString, "cancellationDateString");
            // An absent or empty cancellation date becomes 0 instead of being parsed.
            long cancellationDate = cancellationDateString.length() > 0 ? dateUtils.parseDateTime(cancellationDateString) : 0;
            int cancellationReason = json.optInt("cncl_rsn", 0);
            UserInformation userInformation = null;
            JSONObject previousOwner = json.optJSONObject("prev_owner");
            // When prev_owner is present, its user object must carry both provider_id and email,
            // or the whole parse fails.
            if (previousOwner != null) {
                JSONObject user = previousOwner.getJSONObject("user");
                String providerId = user.getString("provider_id");
                String email = user.getString("email");
                Intrinsics.checkNotNullExpressionValue(email, "email");
                Intrinsics.checkNotNullExpressionValue(providerId, "providerId");
                userInformation = new UserInformation(email, providerId);
            }
            Object companion = ValidationResult.Companion;
            long currentTimeMillis = System.currentTimeMillis();
            // The validation result is treated as valid for one day.
            return new ValidationResult(new ApiTimeData(currentTimeMillis + 86400000L), true, product, active, expiresAt, cancellationReason, cancellationDate, null, userInformation);
        } catch (ParseException e) {
            throw new GalteviaJSONParsingException("SA-01", e);
        } catch (JSONException e) {
            throw new GalteviaJSONParsingException("SA-01", e);
        }
    }

    /**
     * Returns the exception rather than throwing it, so handleResponse can wrap it in an error
     * ApiResult. The user's pid and email are read from payload.subscription_user.user. If that
     * structure is malformed, the result is a parsing exception with an empty code.
     */
    private final GalteviaException parseWrongUserError(String body) {
        try {
            // lets the parser's undeclared exception be caught below
            if (false) {
                throw (GalteviaJSONParsingException) null;
            }
            JSONObject json = JsonParser.INSTANCE.parseObject(body);
            JSONObject user = json.getJSONObject("payload").getJSONObject("subscription_user").getJSONObject("user");
            String providerId = user.getString("pid");
            String email = user.getString("email");
            Intrinsics.checkNotNullExpressionValue(providerId, "providerId");
            Intrinsics.checkNotNullExpressionValue(email, "email");
            return new GalteviaWrongAssociatedUserException(providerId, email);
        } catch (JSONException e) {
            return new GalteviaJSONParsingException("", e);
        } catch (GalteviaJSONParsingException e) {
            return new GalteviaJSONParsingException("", e);
        }
    }

    /**
     * The body carries the SKU, a fixed package name and the purchase token. Locale.US keeps the
     * formatting independent of the device locale.
     */
    private final Single<ApiResult<ValidationResult>> postValidation(String sku, String purchaseToken, String url) {
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        Locale locale = Locale.US;
        Object[] args = {sku, "com.studioeleven.windfinderpaid", purchaseToken};
        String body = String.format(locale, "{\"sku\": \"%s\", \"pn\": \"%s\", \"pt\": \"%s\"}", Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(body, "java.lang.String.format(locale, format, *args)");
        Single<ApiResult<ValidationResult>> single = this.httpQuery.post(url, body).map(new SubscriptionResultMapper(this));
        Intrinsics.checkNotNullExpressionValue(single, "httpQuery.doPost(url, bo…      }\n                }");
        return single;
    }

    // 409 responses are parsed like successful ones; 403 means the purchase belongs to another user.
    private static final ApiResult handleResponse(GooglePlayPurchaseValidator googlePlayPurchaseValidator, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(googlePlayPurchaseValidator, "this$0");
        // No HttpResponse means the request itself failed, so the original exception is passed
        // through unchanged.
        if (apiResult.getData() == null) {
            return ApiResult.Companion.error(apiResult.getException());
        }
        // Example: a 409 with a readable body still yields a success result, a 403 becomes a
        // wrong-user error, and other failures such as 500 go through ErrorMapper.
        if (!((HttpResponse) apiResult.getData()).isSuccessful() && ((HttpResponse) apiResult.getData()).getResponseCode() != 409) {
            if (((HttpResponse) apiResult.getData()).getResponseCode() == 403) {
                return ApiResult.Companion.error(googlePlayPurchaseValidator.parseWrongUserError(((HttpResponse) apiResult.getData()).getBody()));
            }
            ApiResult.Companion companion = ApiResult.Companion;
            ErrorMapper errorMapper = ErrorMapper.instance;
            Intrinsics.checkNotNullExpressionValue(apiResult, "apiResult");
            return companion.error(errorMapper.toException(apiResult));
        } else {
            try {
                ValidationResult validationResult = googlePlayPurchaseValidator.parseValidationResult(((HttpResponse) apiResult.getData()).getBody());
                // The success result keeps the HTTP response's ApiTimeData, while the
                // ValidationResult carries its own one-day time data.
                return ApiResult.Companion.success(apiResult.getApiTimeData(), validationResult);
            } catch (GalteviaJSONParsingException e) {
                return ApiResult.Companion.error(e);
            }
        }
    }

    /**
     * Public bridge that lets SubscriptionResultMapper reach the private handleResponse.
     */
    public static ApiResult mapValidationResponse(GooglePlayPurchaseValidator googlePlayPurchaseValidator, ApiResult apiResult) {
        return handleResponse(googlePlayPurchaseValidator, apiResult);
    }

    @Override
    public Single<ApiResult<ValidationResult>> validateSubscription(String sku, String purchaseToken, UserId userId) {
        Intrinsics.checkNotNullParameter(sku, "sku");
        Intrinsics.checkNotNullParameter(purchaseToken, "purchaseToken");
        Intrinsics.checkNotNullParameter(userId, "userId");
        // The path starts with "users/", which FirebaseTokenProvider.request treats as needing an
        // ID token; the user's id fills the %s.
        return postValidation(sku, purchaseToken, UrlBuilder.INSTANCE.formatPath("users/%s/android/subscriptions/", userId.getId()));
    }

    @Override
    public Single<ApiResult<ValidationResult>> validatePurchase(String sku, String purchaseToken) {
        Intrinsics.checkNotNullParameter(sku, "sku");
        Intrinsics.checkNotNullParameter(purchaseToken, "purchaseToken");
        // No user id goes into this path, and it does not start with "users/".
        return postValidation(sku, purchaseToken, UrlBuilder.INSTANCE.formatPath("validate/android/iap"));
    }
}
