package com.galtevia.api.data

import com.galtevia.data.Spot
import com.galtevia.data.WeatherData

/**
 * The latest report of a weather station on the map. Two reports are equal when they are of the
 * same station, so a newer report takes the place of the older one.
 */
class MapReport(
    val spot: Spot,
    val weatherData: WeatherData,
    val isSuspicious: Boolean,
) {
    override fun equals(other: Any?): Boolean = other is MapReport && other.spot == spot

    override fun hashCode(): Int = spot.hashCode()

    override fun toString(): String =
        "MapReport(spot=$spot, weatherData=$weatherData, isSuspicious=$isSuspicious)"
}
