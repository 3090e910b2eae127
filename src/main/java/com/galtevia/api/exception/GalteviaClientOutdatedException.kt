package com.galtevia.api.exception

/**
 * The server no longer accepts this app version, or sent data it cannot read.
 */
class GalteviaClientOutdatedException(cause: Throwable?) : GalteviaException(null, cause) {

    constructor() : this(null)
}
