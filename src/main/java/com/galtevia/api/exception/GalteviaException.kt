package com.galtevia.api.exception

/**
 * Base of every error the app reports through ApiResult, Resource and the error dialogs. Java
 * callers declare and catch it, so it is a checked exception.
 */
abstract class GalteviaException(message: String?, cause: Throwable?) : Exception(message, cause)
