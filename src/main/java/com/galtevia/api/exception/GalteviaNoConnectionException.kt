/*
 * Carries a message and a cause; the one-argument constructor leaves the cause null.
 */
package com.galtevia.api.exception

class GalteviaNoConnectionException(message: String?, cause: Throwable?) :
    GalteviaException(message, cause) {

    constructor(message: String?) : this(message, null)
}
