package com.galtevia.data

/**
 * One favourite of the favourites list with what is known about it so far.
 */
data class FavoriteCellData @JvmOverloads constructor(
    val spot: Spot?,
    var currentConditions: CurrentConditions? = null,
    var windAlert: WindAlert? = null,
    var forecastData: ForecastData? = null,
    var type: FavoriteCellDataType = FavoriteCellDataType.Default,
    var isDay: Boolean = false,
)
