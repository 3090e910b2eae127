package com.galtevia.api.exception

/**
 * The purchase belongs to another account, identified by its sign-in provider and e-mail.
 */
class GalteviaWrongAssociatedUserException(val providerId: String, val email: String) :
    GalteviaException(null, null)
