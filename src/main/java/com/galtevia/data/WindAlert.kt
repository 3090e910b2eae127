package com.galtevia.data

/**
 * A forecast match of one of the user's wind alert configurations at a spot: the first matching
 * time and how long the match stays valid (UTC milliseconds).
 */
data class WindAlert(
    val spotId: String,
    val alertConfigId: Int,
    val source: ForecastModel,
    val firstMatch: Long,
    val validUntil: Long,
)
