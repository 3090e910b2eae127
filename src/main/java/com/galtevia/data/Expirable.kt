package com.galtevia.data

/**
 * A cached value with the time (ms since the epoch) from which it no longer counts.
 */
class Expirable<T>(val `object`: T, val expiresAt: Long) {

    val isExpired: Boolean
        get() = System.currentTimeMillis() >= expiresAt
}
