package com.galtevia.data

/**
 * A region or country found by the search, with the area to show and its number of spots.
 */
data class Region(
    val id: String,
    val name: String,
    val boundingBox: BoundingBox,
    val position: Position,
    val spotCount: Int,
    val apiTimeData: ApiTimeData,
)
