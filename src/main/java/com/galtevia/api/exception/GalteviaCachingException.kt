package com.galtevia.api.exception

/**
 * A failed read or write of the local cache. It is logged, never shown to the user.
 */
class GalteviaCachingException(cause: Throwable? = null) : GalteviaException(null, cause)
