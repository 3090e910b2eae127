/*
 * Has no message and no cause, so callers can tell it only by its type.
 */
package com.galtevia.api.exception

class GalteviaNoJSONResponseException : GalteviaException(null, null)
