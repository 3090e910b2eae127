package com.galtevia.data.tide

import java.io.Serializable

/**
 * The tide at one hour: its time rounded down to the hour (UTC), the height in metres, the exact
 * time of a low or high water in this hour (0 for none) and the stage.
 */
data class TideEntry(
    val roundedDateUTC: Long,
    val tideHeight: Float,
    val dateLowHighWaterUTC: Long,
    var tidalStage: TideStage,
) : Serializable
