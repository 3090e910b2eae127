package com.galtevia.api.exception

import java.util.Date

/**
 * HTTP 503 (maintenance). retryAfter is the time from the Retry-After header, if the server sent
 * one.
 */
class GalteviaServiceUnavailableException(val retryAfter: Date?) : GalteviaException(null, null)
