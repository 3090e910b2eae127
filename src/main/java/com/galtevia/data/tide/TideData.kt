package com.galtevia.data.tide

import com.galtevia.data.ApiTimeData

/**
 * The tides of a spot keyed by their hour (UTC milliseconds), in time order.
 */
data class TideData(
    val apiTimeData: ApiTimeData,
    val tides: Map<Long, TideEntry>,
) {
    /** The entry of the hour holding the time, or null. */
    fun getTideEntry(dateUTC: Long): TideEntry? = tides[dateUTC - Math.floorMod(dateUTC, HOUR)]

    private companion object {
        const val HOUR = 3600000L
    }
}
