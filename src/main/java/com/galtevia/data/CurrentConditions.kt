package com.galtevia.data

import java.io.Serializable

/**
 * The latest weather at a spot: a measured report or, for spots without one, the current
 * forecast step. [isUpdating] marks expired data that is being fetched again.
 */
data class CurrentConditions @JvmOverloads constructor(
    val spotId: String,
    val weatherData: WeatherData = WeatherData(0L),
    val isFromReport: Boolean = false,
    val apiTimeData: ApiTimeData = ApiTimeData(),
    val isUpdating: Boolean = false,
) : Serializable {

    val isExpired: Boolean
        get() = apiTimeData.isExpired

    companion object {
        /** A copy of the conditions with the updating flag set as given. */
        fun setUpdating(conditions: CurrentConditions, updating: Boolean): CurrentConditions =
            conditions.copy(isUpdating = updating)
    }
}
