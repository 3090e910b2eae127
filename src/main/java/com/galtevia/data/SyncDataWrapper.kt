package com.galtevia.data

/**
 * Data synced with the server, with the time (ms since the epoch) it last changed and the
 * server's checksum of it.
 */
data class SyncDataWrapper<T>(val changedAt: Long, val checksum: String?, val data: T?)
