package com.galtevia.data

import java.io.Serializable

/**
 * Times of a result, in device time (ms since the epoch): when the server last modified the data,
 * when it was fetched and when it expires.
 */
class ApiTimeData private constructor(
    val lastModified: Long,
    val fetched: Long,
    val expires: Long,
    /** False for time data made on the device rather than taken from an API response. */
    val isFromApi: Boolean,
) : IExpireable, Serializable {

    private var expired = false

    /** Time data of an API response. */
    constructor(lastModified: Long, fetched: Long, expires: Long) :
        this(lastModified, fetched, expires, true)

    /** Time data made now that expires at the given time. */
    constructor(expires: Long) : this(System.currentTimeMillis(), System.currentTimeMillis(), expires, false)

    /** Time data made now that is already expired, so a cache holding it is refreshed. */
    constructor() : this(System.currentTimeMillis())

    override val isExpired: Boolean
        get() = expired || System.currentTimeMillis() >= expires

    override fun expire() {
        expired = true
    }
}
