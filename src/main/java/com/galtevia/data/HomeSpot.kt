package com.galtevia.data

import java.io.Serializable

/**
 * The favourite spot shown first in the favourites list, with the forecast model it shows.
 */
data class HomeSpot(val spotId: String, val forecastModel: ForecastModel) : Serializable
