package com.galtevia.data

/**
 * The account a purchase was made with.
 */
data class UserInformation(val email: String, val providerId: String)
