package com.galtevia.api.exception

/**
 * An HTTP response with an error status. errorCode is the "code" of the JSON error body, if any.
 */
class GalteviaHTTPException(val httpStatusCode: Int, errorCode: String?) :
    GalteviaException(if (errorCode == null) "HTTP $httpStatusCode" else "HTTP $httpStatusCode $errorCode", null)
