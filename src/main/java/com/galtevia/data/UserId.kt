package com.galtevia.data

/**
 * The app's server-side user id and the Firebase uid it belongs to. toString gives the id, which
 * goes into request paths and cache keys.
 */
data class UserId(val id: String, val firebaseUid: String) {

    /** False for INVALID, the id of a user who is not logged in. */
    val isValid: Boolean
        get() = id.isNotEmpty()

    override fun toString(): String = id

    companion object {
        val INVALID = UserId("", "")
    }
}
