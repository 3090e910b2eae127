/*
 * Carries neither message nor cause; callers tell it apart by type.
 */
package com.galtevia.api.exception

class GalteviaUserNotAuthenticatedException : GalteviaException(null, null)
