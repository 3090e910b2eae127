package com.galtevia.api.exception

/**
 * A response body that does not parse. The code (for example "FA-01") is the message, so the
 * error dialog can show it; detail names the element that failed.
 */
class GalteviaJSONParsingException(code: String, detail: String?, cause: Throwable?) :
    GalteviaException(if (detail == null) code else "$code ($detail)", cause) {

    constructor(code: String) : this(code, null, null)

    constructor(code: String, cause: Throwable?) : this(code, null, cause)
}
