/*
 * An interface for login state, user id, logout, login results and product or subscription
 * validity, with the asynchronous calls returned as Singles. LoginResult is an immutable value
 * that pairs an outcome type with an optional exception, previous owner and product, and uses
 * value equality.
 */
package app.forecast;

import com.galtevia.api.exception.GalteviaException;
import com.galtevia.data.ApiResult;
import com.galtevia.data.Product;
import com.galtevia.data.UserId;
import com.galtevia.data.UserInformation;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.core.Single;

/**
 * Defines the contract for accessing user data and functions related to user login.
 */
public interface UserSession {
    Single<ApiResult<Boolean>> fetchProductValidity();

    boolean isLoggedIn();

    Single<LoginResult> observeLoginResult();

    void logout();

    UserId getUserId();

    Single<ApiResult<Boolean>> fetchSubscriptionStatus();

    /**
     * Only loginResultType must be non-null. The exception, previous owner and product may each be
     * null, depending on the outcome.
     */
    final class LoginResult {
        private final LoginResultType loginResultType;
        private final GalteviaException exception;
        private final UserInformation previousOwner;
        private final Product product;

        public LoginResult(LoginResultType loginResultType, GalteviaException galteviaException, UserInformation previousOwner, Product product) {
            Intrinsics.checkNotNullParameter(loginResultType, "loginResultType");
            this.loginResultType = loginResultType;
            this.exception = galteviaException;
            this.previousOwner = previousOwner;
            this.product = product;
        }

        public final LoginResultType getLoginResultType() {
            return loginResultType;
        }

        public final GalteviaException getException() {
            return exception;
        }

        public final UserInformation getPreviousOwner() {
            return previousOwner;
        }

        public final Product getProduct() {
            return product;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LoginResult)) {
                return false;
            }
            LoginResult that = (LoginResult) o;
            if (loginResultType != that.loginResultType) {
                return false;
            }
            // Intrinsics.areEqual is a null-safe equals: two nulls match, and a single null does
            // not.
            if (!Intrinsics.areEqual(exception, that.exception)) {
                return false;
            }
            if (!Intrinsics.areEqual(previousOwner, that.previousOwner)) {
                return false;
            }
            // The product is compared with ==, not equals, so two results match only when they
            // hold the same Product reference or both hold null.
            return product == that.product;
        }

        @Override
        public int hashCode() {
            // Combines the same four fields that equals compares, with each null contributing 0.
            int result = loginResultType.hashCode();
            result = 31 * result + (exception == null ? 0 : exception.hashCode());
            result = 31 * result + (previousOwner == null ? 0 : previousOwner.hashCode());
            result = 31 * result + (product == null ? 0 : product.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "LoginResult(loginResultType=" + loginResultType + ", galteviaException=" + exception + ", previousOwner=" + previousOwner + ", product=" + product + ")";
        }
    }

    /**
     * The three possible outcomes of a login, carried in LoginResult.
     */
    enum LoginResultType {
        SUCCESS,
        WRONG_ASSOCIATED_USER,
        ERROR
    }
}
