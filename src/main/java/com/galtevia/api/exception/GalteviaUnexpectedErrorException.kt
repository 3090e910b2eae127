/*
 * Both message and cause are required arguments, though either may be null.
 */
package com.galtevia.api.exception

class GalteviaUnexpectedErrorException(message: String?, cause: Throwable?) :
    GalteviaException(message, cause)
