package com.galtevia.data

import com.galtevia.data.tide.TideEntry
import java.io.Serializable

/**
 * The weather at one time: a forecast step or a report. Speeds are in knots, temperatures in
 * degrees Celsius, heights in metres, pressure in hPa, precipitation in mm. Unknown values are
 * NaN, unknown directions 999 and unknown percentages and codes -1.
 *
 * [precipitationType] is 1 for rain, 2 for rain and snow, 3 for snow and -1 for none.
 */
data class WeatherData @JvmOverloads constructor(
    val dateUTC: Long,
    val windSpeed: Float = Float.NaN,
    val gustsSpeed: Float = Float.NaN,
    val windDirection: Int = 999,
    val airTemperature: Float = Float.NaN,
    val windChillTemperature: Float = Float.NaN,
    val feelsLikeTemperature: Float = Float.NaN,
    val waveHeight: Float = Float.NaN,
    val waveDirection: Int = 999,
    val wavePeriod: Float = Float.NaN,
    val airPressure: Float = Float.NaN,
    val cloudCover: Int = -1,
    val humidity: Int = -1,
    val precipitationType: Int = -1,
    val tide: TideEntry? = null,
    val precipitation: Float = Float.NaN,
) : Serializable {

    /** A copy of this data with the given tide, or with none for null. */
    fun attachTide(tide: TideEntry?): WeatherData = copy(tide = tide)
}
