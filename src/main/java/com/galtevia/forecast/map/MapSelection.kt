package com.galtevia.forecast.map

import com.galtevia.data.ForecastModel
import com.galtevia.data.Spot
import com.galtevia.forecast.map.data.OverlayParameterType
import java.io.Serializable

/**
 * What the forecast map opens on: a spot, the parameter, the model and the forecast time
 * (horizon); each may be left out. fromSpotScreen tells that it was opened from a spot's forecast.
 */
data class MapSelection(
        val spot: Spot?,
        val fromSpotScreen: Boolean,
        val overlayParameterType: OverlayParameterType?,
        val forecastModel: ForecastModel?,
        val horizon: Long?
) : Serializable
