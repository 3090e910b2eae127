package com.galtevia.data

/**
 * Data that goes stale at some time and can be made stale at once.
 */
interface IExpireable {
    val isExpired: Boolean

    fun expire()
}
