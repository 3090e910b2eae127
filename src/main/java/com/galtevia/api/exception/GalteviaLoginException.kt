package com.galtevia.api.exception

import login.LoginType

/**
 * A failed sign-in or sign-up. signInMethods is filled afterwards with the sign-in methods known
 * for eMail, so the error dialog can point the user to the method they signed up with.
 */
class GalteviaLoginException(
    val errorType: ErrorType,
    val eMail: String?,
    val loginType: LoginType,
    cause: Throwable?,
) : GalteviaException(errorType.name, cause) {

    val signInMethods: MutableList<String> = ArrayList()

    enum class ErrorType {
        WRONG_CREDENTIALS,
        PASSWORD_TOO_SHORT,
        USER_UNKNOWN,
        ACCOUNT_ALREADY_IN_USE,
        GOOGLE_SIGN_IN_FAILED,
        APPLE_SIGN_IN_FAILED,
        OTHER_ERROR;

        /**
         * Errors that the login form shows at its input field instead of in a dialog.
         */
        fun isFieldError(): Boolean = this == PASSWORD_TOO_SHORT
    }
}
