/*
 * Error without message or cause; callers can tell it only by its type.
 */
package com.galtevia.api.exception

class GalteviaUserUnknownException : GalteviaException(null, null)
