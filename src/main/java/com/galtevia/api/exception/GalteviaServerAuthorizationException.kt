package com.galtevia.api.exception

/** The error code of a refused request token. */
private const val INVALID_TOKEN_CODE = "#40110"

/**
 * HTTP 401 with an error code that none of the other 401 rules take. The request is retried once
 * with a fresh token before this reaches the user.
 *
 * @param errorCode the "code" of the JSON error body, if any
 * @param referenceServerClockOffset the server time of the prior response, 0 if unknown
 */
class GalteviaServerAuthorizationException(
    message: String?,
    private val errorCode: String?,
    referenceServerClockOffset: Long,
) : GalteviaException(message, null) {

    /**
     * The signed request token was refused. The token holds the device time, so this usually means
     * a wrong device clock, and the error dialog offers the date settings.
     */
    fun isInvalidTokenException(): Boolean = errorCode == INVALID_TOKEN_CODE
}
