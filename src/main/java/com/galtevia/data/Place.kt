package com.galtevia.data

/**
 * A place (town, location) found by the search.
 */
data class Place(
    val id: String,
    val name: String,
    val position: Position,
    val country: String,
    val region: String,
    val displayPriority: Int,
    val apiTimeData: ApiTimeData,
)
